/*
 * Receives the result of UpdateManager's version check as one flag.
 */
package app.update

interface UpdateCallback {
    fun onCheckResult(pShouldGoMain: Boolean)
}
