package com.zsxf.framework.bean;

import com.google.gson.Gson;

/**
 * Stand-in for the maker's library com.zsxf.framework (no registry serves it), written from this
 * app's callers: the checks on a backend answer. The backend stand-in answers plain JSON
 * {"code":..,"msg":..,"data":..}; code "0" is success.
 */
public class ResponseBaseUtils {

    /** The answer's JSON text: the body without surrounding blanks, "" for no body. */
    public static String getRealResponse(String response) {
        return response == null ? "" : response.trim();
    }

    /** Whether the answer is JSON with code "0". */
    public static boolean isSuccess(String response) {
        try {
            RespCommon resp = new Gson().fromJson(response, RespCommon.class);
            return resp != null && "0".equals(resp.getCode());
        } catch (RuntimeException e) {
            return false;
        }
    }
}
