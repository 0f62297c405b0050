/*
 * Runs ADPayManager inside a Robolectric activity the way the game would: Host creates and
 * initialises the manager in onCreate, and its onActivityResult passes request-code-1000 results
 * to pay_result. run() reads the calls property, invokes each matching public method by reflection
 * and prints any result. After each call, answerPage lets a payment page the call started answer
 * and feeds that answer back to the host. The tests also share answerPage.
 */
package org.cocos2dx.lib;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import java.lang.reflect.Method;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

/**
 * The example start: the game host's part, then ADPayManager's public methods called as the game's
 * native code calls them. mvn -q test -Dtest=ExampleGame -Dcalls="getProductPrice 2;addPay 1;addOrder"
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleGame {
    /** The game's Activity: creates ADPayManager and forwards the payment page's result. */
    public static class Host extends Activity {
        /**
         * Set in onCreate; still null until the activity is created.
         */
        ADPayManager pay;

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            pay = new ADPayManager();
            pay.setActivity(this);
            // initPay runs on every host built with setup(), which is why, per the tests, a newer
            // AppGallery version makes a prompt appear at creation.
            pay.initPay();
        }

        @Override
        protected void onActivityResult(int requestCode, int resultCode, Intent data) {
            // Other request codes are ignored; 1000 is the code addPay starts the page with, as
            // the tests check.
            if (requestCode == 1000) pay.pay_result(data);
        }
    }

    /** A payment page started with request code 1000 answers, and Android delivers the answer to the host. */
    static void answerPage(Host host) throws ClassNotFoundException {
        // This removes the next started-for-result intent; when there is none, or it used another
        // code, nothing answers, so calls that start no page pass through.
        ShadowActivity.IntentForResult started = shadowOf(host).getNextStartedActivityForResult();
        if (started == null || started.requestCode != 1000) return;
        // The page class comes from the intent's component and is built with that intent, so its
        // onCreate sets the result that is read back.
        Class<? extends Activity> page = Class.forName(started.intent.getComponent().getClassName()).asSubclass(Activity.class);
        ShadowActivity answer = shadowOf(Robolectric.buildActivity(page, started.intent).setup().get());
        // receiveResult calls the host's onActivityResult with the page's result code and intent,
        // as Android does after the page finishes.
        shadowOf(host).receiveResult(started.intent, answer.getResultCode(), answer.getResultIntent());
    }

    @Test
    public void run() throws Exception {
        ShadowLog.stream = System.out;
        Host host = Robolectric.buildActivity(Host.class).setup().get();
        // An unset property gives one empty call, whose empty name matches no method, so nothing
        // runs. For example, "getProductPrice 2;addPay 1;addOrder" yields three calls.
        for (String call : System.getProperty("calls", "").split(";")) {
            String[] words = call.trim().split("\\s+");
            for (Method method : ADPayManager.class.getMethods()) {
                // Methods are chosen by name and parameter count, so "addPay 1" picks a
                // one-parameter addPay; several overloads with the same count would each be
                // invoked.
                if (!method.getName().equals(words[0]) || method.getParameterCount() != words.length - 1) continue;
                Object[] args = new Object[words.length - 1];
                for (int i = 0; i < args.length; i++) {
                    // An int parameter gets Integer.valueOf of its word, so "1" becomes 1; any
                    // other parameter type gets the raw word.
                    args[i] = method.getParameterTypes()[i] == int.class ? (Object) Integer.valueOf(words[i + 1]) : words[i + 1];
                }
                System.out.println("> " + call.trim());
                Object result = method.invoke(host.pay, args);
                if (method.getReturnType() != void.class) System.out.println("-> " + result);
                // Runs after every call, so a page started by addPay answers before the next call
                // starts.
                answerPage(host);
            }
        }
    }
}
