package com.teltavel.app;

import android.content.Context;
import android.content.res.Configuration;
import android.opengl.GLSurfaceView;
import android.view.MotionEvent;

import com.teltavel.engine.Mod;
import com.teltavel.engine.ModLog;
import com.teltavel.engine.ModTask;

import java.util.LinkedList;
import java.util.Queue;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * Hosts the engine's GL surface, keeps width and height matched to the locked orientation, and
 * hands touch input from the UI thread to the render thread.
 */
public class ModView extends GLSurfaceView
{
    private Context appContext;
    private int width;
    private int height;

    /**
     * Runs on the GL thread, so every engine call made here happens on the thread that owns the GL
     * context.
     */
    private class ModRenderer implements GLSurfaceView.Renderer
    {
        private boolean initialized = false;

        @Override
        public void onDrawFrame(GL10 unused)
        {
            // Drain the queued touch events while holding the queue lock
            synchronized(touchEvents)
            {
                while (touchEvents.size() > 0)
                {
                    // Renderer-thread handling, so engine touch events are enqueued only between
                    // frames and never during an update or render.
                    MotionEvent event = touchEvents.poll();
                    handleTouch(event);
                    // The copy came from MotionEvent.obtain, so it goes back to the pool.
                    event.recycle();
                }
            }

            // Order matters: touches are fed first, then tasks and engine update run, and render
            // comes last so the frame shows this tick's state.
            ModTask.update();
            Mod.update();
            Mod.render();
        }

        @Override
        public void onSurfaceChanged(GL10 unused,
                                     int width,
                                     int height)
        {
            ModLog.i("ModRenderer onSurfaceChanged: surface CHANGED");
            updateSize(width, height);
            // Passes the normalized fields, not the raw arguments, so a locked orientation always
            // reports width and height in its own order.
            Mod.setViewSize(ModView.this.width, ModView.this.height);
        }

        @Override
        public void onSurfaceCreated(GL10 unused,
                                     EGLConfig config)
        {
            ModLog.i("ModRenderer onSurfaceCreated: surface CREATED");
            // Runs on every surface creation, including after the GL context is lost and
            // recreated.
            Mod.detectGraphicsContext();

            // Guards the init script so it runs only once per renderer, even when the surface is
            // recreated.
            if (!initialized)
            {
                initialized = true;
                Mod.runScript("../init.lua", "run.lua");
            }
        }
    }

    /**
     * Shared by the UI thread (producer) and GL thread (consumer), so every access must hold its
     * monitor.
     */
    private Queue<MotionEvent> touchEvents = new LinkedList<MotionEvent>();

    public ModView(Context context,
                   int width,
                   int height,
                   int manifestOptions)
    {
        super(context);

        // Store a reference to the application context (caution: context can change)
        appContext = context.getApplicationContext();

        // Initialize the view size
        updateSize(width, height);

        // Initialize engine drawable view size
        Mod.setScreenSize(this.width, this.height);
        // Screen size and dpi are set before the renderer exists, so they are known before the
        // first surface callback.
        Mod.setScreenDpi(getResources().getDisplayMetrics().densityDpi);

        // Request a GLES2 context if the options ask for it
        if (manifestOptions >= 131072)
        {
            // Must be called before setRenderer, which GLSurfaceView enforces, or the context
            // version cannot change.
            setEGLContextClientVersion(2);
        }

        // Set the renderer
        setRenderer(new ModRenderer());

        // Pause
        onPause();
    }

    /**
     * Normalizes the size to the current orientation. For example, 1080x1920 becomes 1920x1080 in
     * landscape and stays 1080x1920 in portrait.
     */
    public void updateSize(int width,
                           int height)
    {
        // Get the current orientation of the application
        Configuration config = appContext.getResources().getConfiguration();

        if (config.orientation == Configuration.ORIENTATION_PORTRAIT)
        {
            // Portrait-only
            this.width = Math.min(width, height);
            this.height = Math.max(width, height);
        }
        else if (config.orientation == Configuration.ORIENTATION_LANDSCAPE)
        {
            // Landscape-only
            this.width = Math.max(width, height);
            this.height = Math.min(width, height);
        }
        else
        {
            // Orientation change allowed (i.e. blending between landscape and portrait)
            this.width = width;
            this.height = height;
        }
    }

    /**
     * Called from the render thread. Each event is turned into one engine event per pointer still
     * in the event.
     */
    public void handleTouch(MotionEvent event)
    {
        // Ignore touch events that are cancelled by the system
        if (event.getActionMasked() == MotionEvent.ACTION_CANCEL) return;

        // Retrieve touch event data and enqueue it
        boolean down;
        switch (event.getActionMasked())
        {
            case MotionEvent.ACTION_POINTER_UP:
            case MotionEvent.ACTION_UP:
                // A pointer-up still carries every pointer: only the one at getActionIndex()
                // lifted, so the others are sent as still down.
                down = false;
                break;
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_POINTER_DOWN:
                down = true;
                break;
            // Any other masked action, such as a move, is sent as pressed for every pointer.
            default:
                // For TouchMove events, enqueue all active touch points
                for (int i = 0; i < event.getPointerCount(); i++)
                {
                    int id = event.getPointerId(i);
                    // TouchMove events
                    Mod.enqueueTouchEvent(
                            Mod.InputDevice.INPUT_DEVICE.ordinal(),
                            Mod.InputSensor.SENSOR_TOUCH.ordinal(),
                            id,
                            true,
                            Math.round(event.getX(i)),
                            Math.round(event.getY(i)),
                            1);
                }
                return;
        }
        // For TouchDown/TouchUp events, enqueue all active touch points to sync
        for (int i = 0; i < event.getPointerCount(); i++)
        {
            int id = event.getPointerId(i);
            // TouchDown/TouchUp events
            Mod.enqueueTouchEvent(
                    Mod.InputDevice.INPUT_DEVICE.ordinal(),
                    Mod.InputSensor.SENSOR_TOUCH.ordinal(),
                    id,
                    down || (event.getActionMasked() == MotionEvent.ACTION_POINTER_UP && i != event.getActionIndex()),
                    Math.round(event.getX(i)),
                    Math.round(event.getY(i)),
                    1);
        }
    }

    public void setPaused(boolean paused)
    {
        if (paused)
        {
            // Ensure no engine timestep takes place
            Mod.pause(true);
            // Prevent timestep and redrawing during pause
            setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
            onPause();
        }
        else
        {
            // Allow engine timestep to continue
            Mod.pause(false);
            // Allow frame updates
            setRenderMode(GLSurfaceView.RENDERMODE_CONTINUOUSLY);
            onResume();
        }
    }

    @Override
    public void onSizeChanged(int width, int height, int oldWidth, int oldHeight)
    {
        updateSize(width, height);
        Mod.setViewSize(this.width, this.height);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        // Queue touch events so they are processed in the renderer thread
        synchronized(touchEvents)
        {
            // A copy is needed because the original may be reused after this method returns, while
            // the queue is read later on the GL thread.
            touchEvents.add(MotionEvent.obtain(event)); // android recycles event objects
        }

        // Return "true" to continue touch gesture processing
        return true;
    }
}
