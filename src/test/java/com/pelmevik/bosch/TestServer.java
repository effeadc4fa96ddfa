package com.pelmevik.bosch;

import android.widget.EditText;

import com.pelmevik.bosch.common.util.Constant;
import com.pelmevik.bosch.login.activity.LoginActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/** Starts stubs/server on a free loopback port, sets bosch.server, and waits for the app's replies. */
public final class TestServer {
    private static final String PROCESS = "bosch.server.process";
    /**
     * Read from the system property, so a JVM-wide address set by an earlier start() or given on
     * the command line is reused. Robolectric may load this class again in another class loader,
     * but the property is shared.
     */
    private static String url = System.getProperty("bosch.server");

    private TestServer() {
    }

    /** Call before the app's classes load (e.g. in @BeforeClass): Constant reads bosch.server once. */
    public static synchronized String start() {
        if (url == null) {
            // Port "0" asks server.py to choose a free port. It prints the port it chose as its
            // first output line.
            url = "http://127.0.0.1:" + launch("0");
            System.setProperty("bosch.server", url);
        }
        return url;
    }

    /** Starts the server anew from its seed data on the same port, so that each test class begins from the seed. */
    public static synchronized String fresh() {
        // The process is kept in the system properties rather than a static field, so a test class
        // loaded by another class loader still finds it.
        Process running = (Process) System.getProperties().get(PROCESS);
        if (running == null) {
            return start();
        }
        // Wait for exit so the port is released before the new server binds to it.
        running.destroy();
        try {
            running.waitFor();
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
        // Reuse the same port, because Constant has already read bosch.server once and will not
        // see a new address.
        launch(url.substring(url.lastIndexOf(':') + 1));
        return url;
    }

    private static String launch(String port) {
        try {
            Process server = new ProcessBuilder("python3", new File("stubs/server/server.py").getAbsolutePath(), "--port", port)
                    .redirectError(ProcessBuilder.Redirect.INHERIT).start();
            // Without this hook the python server would outlive the test JVM.
            Runtime.getRuntime().addShutdownHook(new Thread(server::destroy));
            // Blocks until the server prints its port. A null line means it exited first.
            String chosen = new BufferedReader(new InputStreamReader(server.getInputStream(), StandardCharsets.UTF_8)).readLine();
            if (chosen == null) {
                throw new IllegalStateException("stubs/server/server.py did not start");
            }
            // Replaces any destroyed process, so fresh() always stops the one now running.
            System.getProperties().put(PROCESS, server);
            return chosen.trim();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Runs the main looper, its clock kept in step with real time, until the condition holds; fails after ms. */
    public static void await(BooleanSupplier condition, long ms) {
        long end = System.currentTimeMillis() + ms;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                // The app reports failures by toast, so the last toast usually says why the wait
                // failed.
                throw new AssertionError("condition not met within " + ms + " ms; last toast: " + ShadowToast.getTextOfLatestToast());
            }
            // Idle 10 ms of looper time and then sleep 10 ms of real time. This keeps the two
            // clocks in step while background HTTP threads deliver.
            ShadowLooper.idleMainLooper(10, TimeUnit.MILLISECONDS);
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                // Restore the interrupt flag before failing.
                Thread.currentThread().interrupt();
                throw new AssertionError(e);
            }
        }
    }

    /** Signs a seed user in through the login screen, as a user does; the session is then stored as the app stores it. */
    public static void signIn(String user, String password) {
        start();
        // Drop the previous user's cookie and stored preferences so the login runs signed out.
        Constant.Cookie = "";
        RuntimeEnvironment.getApplication().getSharedPreferences(Constant.SP_NAME, 0).edit().clear().commit();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.login_userName)).setText(user);
        ((EditText) login.findViewById(R.id.login_passWord)).setText(password);
        login.findViewById(R.id.login_loginButton).performClick();
        // The login screen finishing is the sign-in's success.
        await(login::isFinishing, 10000);
    }
}
