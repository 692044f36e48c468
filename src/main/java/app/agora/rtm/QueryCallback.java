/*
 * Callback contract delivering either one attribute id and value pair or an error string.
 */
package app.agora.rtm;

interface QueryCallback {
    void onResult(int attributeId, int attributeValue);

    void onError(String error);
}
