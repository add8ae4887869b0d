package io.ixvalor.androidads;

public final class R {

    private R() {
        // private constructor.
    }

}
