/*
 * Stand-in for Firebase's DatabaseError. The FirebaseDatabase stand-in never cancels a read.
 */
package com.google.firebase.database;

public class DatabaseError {

    private final int code;

    DatabaseError(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
