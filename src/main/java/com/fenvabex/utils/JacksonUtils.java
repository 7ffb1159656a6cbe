/*
 * Converts between JSON text and objects through one shared ObjectMapper.
 */
package com.fenvabex.utils;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;

/**
 * JSON 与对象之间的转换
 */
public final class JacksonUtils {
    /**
     * Unknown JSON properties are skipped instead of failing the read, so JSON with extra fields
     * still maps onto a class that lacks them.
     */
    private static final ObjectMapper MAPPER = new ObjectMapper()
            .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);

    /**
     * Parse errors reach the caller as IOException.
     */
    public static <T> T stringAsBean(String json, Class<T> cls) throws IOException {
        return MAPPER.readValue(json, cls);
    }

    public static String beanAsString(Object bean) {
        try {
            return MAPPER.writeValueAsString(bean);
        } catch (JsonProcessingException e) {
            LogUtils.E("bean as string failed: " + e.getMessage());
            return "";
        }
    }
}
