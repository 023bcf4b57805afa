/* Stand-in for Facebook's LoginManager (a sign-in service): nobody signs in through Facebook here, so logging out has nothing to end. */
package com.facebook.login;

public class LoginManager {
    private static LoginManager instance;

    public static synchronized LoginManager getInstance() {
        if (instance == null) instance = new LoginManager();
        return instance;
    }

    /**
     * Does nothing here, unlike the Facebook SDK, which clears the current access token and
     * profile.
     */
    public void logOut() {
    }
}
