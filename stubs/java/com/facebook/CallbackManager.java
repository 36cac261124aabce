// Stands in for the Facebook SDK's CallbackManager (see login/LoginManager): the stand-in LoginManager
// answers at once, not through an activity result, so onActivityResult handles none.
package com.facebook;

import android.content.Intent;

public interface CallbackManager {
    boolean onActivityResult(int requestCode, int resultCode, Intent data);

    class Factory {
        public static CallbackManager create() {
            return (requestCode, resultCode, data) -> false;
        }
    }
}
