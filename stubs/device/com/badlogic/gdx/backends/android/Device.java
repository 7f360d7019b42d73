package com.badlogic.gdx.backends.android;

import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.badlogic.gdx.Game;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.GL20;

import org.robolectric.Shadows;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.nio.IntBuffer;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Device stand-in for the phone's GPU and the GL thread of libGDX's own AndroidGraphics: a GL20
 * that answers like a working one, hands out ids and draws nothing; a portrait 800x1280 surface;
 * frames of 1/60 s; touches and keys through the GL view.
 */
public class Device {
    public static final int WIDTH = 800;
    public static final int HEIGHT = 1280;
    /** libGDX 0.9.9 ships desktop natives for x86 only. */
    public static final boolean NATIVES = !System.getProperty("os.arch").contains("aarch64")
            && !System.getProperty("os.arch").startsWith("arm");

    private static final javax.microedition.khronos.opengles.GL10 SURFACE_GL =
            (javax.microedition.khronos.opengles.GL10) Proxy.newProxyInstance(Device.class.getClassLoader(),
                    new Class<?>[] { javax.microedition.khronos.opengles.GL10.class },
                    (proxy, method, args) -> answer(method.getReturnType(), null));

    private static final Field LAST_FRAME_TIME;

    static {
        try {
            LAST_FRAME_TIME = AndroidGraphics.class.getDeclaredField("lastFrameTime");
            LAST_FRAME_TIME.setAccessible(true);
        } catch (NoSuchFieldException e) {
            throw new IllegalStateException(e);
        }
    }

    private static int sNextId = 1;

    public final AndroidApplication app;

    public Device(AndroidApplication app) {
        this.app = app;
    }

    /** Gives the activity its surface: GL set up, create() and resize() run. */
    public Device start() {
        GL20 gl = (GL20) Proxy.newProxyInstance(Device.class.getClassLoader(), new Class<?>[] { GL20.class },
                (proxy, method, args) -> gl20(method.getName(), method.getReturnType(), args));
        app.graphics.gl20 = gl;
        app.graphics.gl = gl;
        Gdx.gl = gl;
        Gdx.gl20 = gl;
        Gdx.gl10 = null;
        Gdx.gl11 = null;
        app.graphics.onSurfaceCreated(SURFACE_GL, null);
        app.graphics.onSurfaceChanged(SURFACE_GL, WIDTH, HEIGHT);
        return this;
    }

    private static Object gl20(String name, Class<?> type, Object[] args) {
        if (name.startsWith("glGen") && args != null && args.length == 2 && args[1] instanceof IntBuffer) {
            IntBuffer ids = (IntBuffer) args[1];
            for (int i = 0; i < (Integer) args[0]; i++) ids.put(ids.position() + i, sNextId++);
            return null;
        }
        switch (name) {
            case "glGetShaderiv":
            case "glGetProgramiv":
            case "glGetIntegerv":
                IntBuffer params = (IntBuffer) args[args.length - 1];
                params.put(params.position(), "glGetIntegerv".equals(name) ? 4096 : 1);
                return null;
            case "glGenTexture":
            case "glGenBuffer":
            case "glGenFramebuffer":
            case "glGenRenderbuffer":
            case "glCreateShader":
            case "glCreateProgram":
                return sNextId++;
            case "glCheckFramebufferStatus":
                return GL20.GL_FRAMEBUFFER_COMPLETE;
            case "glGetString":
                return "2.0 stand-in";
            default:
                return answer(type, "");
        }
    }

    private static Object answer(Class<?> type, String text) {
        if (type == boolean.class) return Boolean.TRUE;
        if (type == int.class) return 0;
        if (type == float.class) return 0f;
        if (type == String.class) return text;
        return null;
    }

    public Screen screen() {
        return ((Game) app.listener).getScreen();
    }

    /** Runs frames until a screen of the given class shows. */
    public <T extends Screen> T until(Class<T> screen) {
        for (int i = 0; i < 3000 && !screen.isInstance(screen()); i++) {
            frame();
        }
        return screen.cast(screen());
    }

    /** One frame of 1/60 s: posted runnables, queued input, render. */
    public void frame() {
        try {
            LAST_FRAME_TIME.setLong(app.graphics, System.nanoTime() - 16_666_667L);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        app.graphics.onDrawFrame(SURFACE_GL);
        // The UI thread runs beside the GL thread: its messages (loader results) are handled.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
        }
        // Leaves the asset loader's thread some time, as a real frame would.
        try {
            Thread.sleep(2);
        } catch (InterruptedException ignored) {
        }
    }

    public void frames(int count) {
        for (int i = 0; i < count; i++) frame();
    }

    /** Runs an activity step that waits for the GL thread (pause, finish) while frames go on. */
    public void whileFraming(Runnable step) {
        AtomicBoolean done = new AtomicBoolean();
        Thread gl = new Thread(() -> {
            while (!done.get()) {
                frame();
            }
        });
        gl.start();
        try {
            step.run();
        } finally {
            done.set(true);
            try {
                gl.join();
            } catch (InterruptedException ignored) {
            }
        }
    }

    /** A tap at screen pixels (y from the top), through the GL view's touch events. */
    public void tap(float x, float y) {
        long now = SystemClock.uptimeMillis();
        touch(now, now, MotionEvent.ACTION_DOWN, x, y);
        touch(now, now + 50, MotionEvent.ACTION_UP, x, y);
    }

    /** A drag in ten steps, after holding the first point for the given real time (a long press). */
    public void drag(float x1, float y1, float x2, float y2, long holdMillis) {
        long now = SystemClock.uptimeMillis();
        touch(now, now, MotionEvent.ACTION_DOWN, x1, y1);
        for (long end = System.currentTimeMillis() + holdMillis; System.currentTimeMillis() < end; ) frame();
        for (int i = 1; i <= 10; i++) {
            touch(now, now + 10 * i, MotionEvent.ACTION_MOVE, x1 + (x2 - x1) * i / 10, y1 + (y2 - y1) * i / 10);
        }
        touch(now, now + 200, MotionEvent.ACTION_UP, x2, y2);
    }

    private void touch(long downTime, long eventTime, int action, float x, float y) {
        app.graphics.view.dispatchTouchEvent(MotionEvent.obtain(downTime, eventTime, action, x, y, 0));
        frame();
    }

    /** A key press and release through the GL view's key events. */
    public void key(int keyCode) {
        app.graphics.view.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
        app.graphics.view.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
        frame();
    }
}
