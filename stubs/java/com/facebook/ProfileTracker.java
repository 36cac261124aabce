// Stands in for the Facebook SDK's ProfileTracker (see login/LoginManager): the app only names the type.
package com.facebook;

public abstract class ProfileTracker {
}
