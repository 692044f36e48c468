package app.rtc.account;

/**
 * Requests post JSON to these URLs exactly as written, trailing slash included.
 */
public interface ApiUrls {

    String ACCOUNTS_URL = "https://api.example/api/v2/op/openapi/takelook/agora/accounts/";
    String TOKENS_URL = "https://api.example/api/v2/op/openapi/takelook/agora/tokens/";
}
