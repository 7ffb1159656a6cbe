/*
 * Lets each rule bean deserialize itself from the shared JSON string into a new instance of its
 * own runtime type.
 */
package com.fenvabex.ads.manager;

import android.text.TextUtils;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;

/**
 * JSON解析基类
 */
public abstract class BaseRulesBean {

    /**
     * Returns a new instance rather than filling this one; empty or null input yields null.
     * Unknown keys are ignored because the JSON also carries other ad types' keys.
     */
    protected BaseRulesBean parse(String data) throws IOException {
        if (!TextUtils.isEmpty(data)) {
            ObjectMapper mapper = new ObjectMapper();
            mapper.disable(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES);
            return mapper.readValue(data, this.getClass());
        }
        return null;
    }
}
