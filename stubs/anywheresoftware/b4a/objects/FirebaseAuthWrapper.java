// Stand-in for B4A's FirebaseAuth library wrapper (outside code, not served; Firebase sign-in is not rebuilt):
// signing in makes a local user of this device whose uid is kept in the app's SharedPreferences, and each
// token asked for is a fresh random one. Events are posted to the main looper as the real sign-in does.
package anywheresoftware.b4a.objects;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.BA;
import java.util.UUID;

public class FirebaseAuthWrapper {
    private BA ba;
    private String eventName;

    public void Initialize(BA ba, String eventName) {
        this.ba = ba;
        this.eventName = eventName.toLowerCase(BA.cul);
    }

    private static SharedPreferences store() {
        return BA.applicationContext.getSharedPreferences("firebase_auth", Context.MODE_PRIVATE);
    }

    public FirebaseUserWrapper getCurrentUser() {
        FirebaseUserWrapper user = new FirebaseUserWrapper();
        String uid = store().getString("uid", null);
        if (uid != null)
            user.setObject(new User(uid, "", Build.MODEL));
        return user;
    }

    public void SignInWithGoogle(BA ba) {
        store().edit().putString("uid", UUID.randomUUID().toString()).commit();
        FirebaseUserWrapper user = getCurrentUser();
        BA.handler.post(() -> this.ba.raiseEvent(this, eventName + "_signedin", user));
    }

    public void GetUserTokenId(BA ba, FirebaseUserWrapper user, boolean forceRefresh) {
        String token = UUID.randomUUID().toString();
        BA.handler.post(() -> ba.raiseEvent(this, eventName + "_tokenavailable", user, true, token));
    }

    public record User(String uid, String email, String displayName) {
    }

    public static class FirebaseUserWrapper extends AbsObjectWrapper<User> {
        public String getUid() {
            return getObject().uid();
        }

        public String getEmail() {
            return getObject().email();
        }

        public String getDisplayName() {
            return getObject().displayName();
        }
    }
}
