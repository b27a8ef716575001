package com.draralia.privacy.policy;

import java.util.List;
import java.util.Map;

/**
 * A GET's answer: status code, body (null unless 2xx) and headers with lower-case names.
 */
public class ResponseData {
    public int retCode;
    public String retResp;
    public Map<String, List<String>> headerFields;
}
