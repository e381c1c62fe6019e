package app.util;

import com.fasterxml.jackson.databind.ObjectMapper;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * json与java对象转化类
 */
public final class JsonUtils {
    public static final Converter Companion = new Converter();

    public static final class Converter {
        public Converter() { }

        /**
         * 将对象转换成java实体对象
         * @param value           待转换的源对象
         * @param clazz           convert后的实体对象
         * @return                实体对象结果
         */
        @Nullable
        public final <T> T convert(@Nullable Object value, @NotNull Class<T> clazz) {
            T result = null;
            try {
                result = new ObjectMapper().convertValue(value, clazz);
            } catch (Throwable e) {
                e.printStackTrace();
            }
            return result;
        }
    }
}
