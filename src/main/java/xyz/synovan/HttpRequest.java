/*
 * Holds the HTTP content types the program names. For now that is only the binary one.
 */
package xyz.synovan;

final class HttpRequest {
    private HttpRequest() {
    }

    enum ContentType {
        /**
         * value is the MIME type text for raw byte bodies.
         */
        Binary("application/octet-stream");

        final String value;

        ContentType(String value) {
            this.value = value;
        }
    }
}
