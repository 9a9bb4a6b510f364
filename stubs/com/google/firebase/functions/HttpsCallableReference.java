// Stand-in for Firebase's HttpsCallableReference: runs the app's two callables in process.
package com.google.firebase.functions;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.List;
import java.util.Map;
import java.util.UUID;

public class HttpsCallableReference {
    private static final String CUSTOMER_ID = "cus_" + newId();
    private final String name;

    HttpsCallableReference(String name) {
        this.name = name;
    }

    public Task<HttpsCallableResult> call(Object data) {
        Map<?, ?> request = (Map<?, ?>) data;
        if (name.equals("createEphemeralKey") && request.get("apiVersion") != null) {
            boolean test = Boolean.TRUE.equals(request.get("useStripeTestMode"));
            return Tasks.forResult(new HttpsCallableResult(Map.of(
                    "secret", (test ? "ek_test_" : "ek_live_") + newId(),
                    "associated_objects", List.of(Map.of("id", CUSTOMER_ID, "type", "customer")))));
        }
        // Firebase sends the call to a deployed function. Here only the process-wide customer id
        // from the key branch plus a non-null classId get a client secret, and anything else fails
        // the Task.
        if (name.equals("stripeIntentPayment") && CUSTOMER_ID.equals(request.get("customerId"))
                && request.get("classId") != null) {
            return Tasks.forResult(new HttpsCallableResult(Map.of("clientSecret", "pi_" + newId() + "_secret_" + newId())));
        }
        return Tasks.forException(new IllegalArgumentException(name + " refused " + request));
    }

    private static String newId() {
        return UUID.randomUUID().toString().replace("-", "");
    }
}
