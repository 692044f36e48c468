/*
 * Base for API responses: the constructor reads msg, code, data and detail from the JSON, then
 * calls onParsed for subclass fields.
 */
package app.response;

import app.config.ErrorCodes;

import org.json.JSONArray;
import org.json.JSONObject;

public abstract class BaseResponse {

    public BaseResponse(JSONObject json) {
        this.json = json;
        parse();
    }

    protected String msg;
    protected int code;
    protected JSONArray data;
    protected JSONObject detail;

    private JSONObject json;

    private void parse() {
        this.msg = json.optString("msg");
        this.code = json.optInt("code");
        this.data = json.optJSONArray("data");
        this.detail = json.optJSONObject("detail");
        // This runs during the superclass constructor, before subclass field initializers, which
        // would overwrite any value set here.
        onParsed();
    }

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    /**
     * A missing code reads as 0, so it fails this check.
     */
    public boolean isSuccess(){
        return code == ErrorCodes.OK;
    }

    public abstract void onParsed();
}
