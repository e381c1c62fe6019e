package app.util

/** Local broadcast actions. */
object ActionNames {
    /**
     * Same value as LocaleUtil.actionStopMeeting, so senders and receivers using either name
     * match.
     */
    const val stopMeeting = LocaleUtil.actionStopMeeting
}
