// Stand-in for the Firebase Functions client.
package com.google.firebase.functions;

public class FirebaseFunctions {
    /**
     * Needs no initialized FirebaseApp, unlike the real client.
     */
    private static final FirebaseFunctions instance = new FirebaseFunctions();

    public static FirebaseFunctions getInstance() {
        return instance;
    }

    public HttpsCallableReference getHttpsCallable(String name) {
        return new HttpsCallableReference(name);
    }
}
