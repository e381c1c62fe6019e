/*
 * Converts an already parsed value, such as a map, into an instance of a given class with Jackson,
 * returning null instead of throwing.
 */
package app.util

import com.fasterxml.jackson.databind.ObjectMapper

/**
 * json与java对象转化类
 */
class JsonUtils {
    companion object {
        /**
         * 将对象转换成java实体对象
         * @param value           待转换的源对象
         * @param clazz           convert后的实体对象
         * @return                实体对象结果
         */
        @JvmStatic
        fun <T> convert(value: Any?, clazz: Class<T>): T? {
            var result: T? = null
            try {
                // A new ObjectMapper is made on every call; a null input and any failure both end
                // in a null result.
                result = ObjectMapper().convertValue(value, clazz)
            } catch (e: Throwable) {
                e.printStackTrace()
            }
            return result
        }
    }
}
