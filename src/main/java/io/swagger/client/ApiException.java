/*
 * Checked exception that carries an HTTP status next to its message; ApiClient throws it with the
 * status of the answer it could not use.
 */
package io.swagger.client;

/**
 * Thrown when a request cannot be made or its answer cannot be read. code is the HTTP status, 0
 * when no answer came.
 */
public class ApiException extends Exception {
  private int code = 0;

  public ApiException(int code, String message) {
    super(message);
    this.code = code;
  }

  public int getCode() {
    return code;
  }
}
