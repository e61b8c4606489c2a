// Stand-in for the Microsoft Face API client (stubs/): the error a failed request reports.
package com.microsoft.projectoxford.face.rest;

public class ClientException extends Exception {

    private static final long serialVersionUID = 1L;

    public ClientException(String message) {
        super(message);
    }
}
