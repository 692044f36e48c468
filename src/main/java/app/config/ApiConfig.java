/*
 * Holds the base URL constant for the app's API requests.
 */
package app.config;

public interface ApiConfig {
    String BASE_URL = "https://api.vendor.example/";
}
