package app.rtc.account;

/**
 * Requests post JSON to these URLs, trailing slash included. The system property app.api.base
 * (read once, with its trailing slash) sets the server; it defaults to the one written here.
 */
public interface ApiUrls {

    String BASE_URL = System.getProperty("app.api.base", "https://api.example/");
    String ACCOUNTS_URL = BASE_URL + "api/v2/op/openapi/takelook/agora/accounts/";
    String TOKENS_URL = BASE_URL + "api/v2/op/openapi/takelook/agora/tokens/";
}
