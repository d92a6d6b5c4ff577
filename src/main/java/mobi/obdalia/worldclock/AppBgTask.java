/*
 * Orders a subclass's three steps across threads: onPreExecute finishes on the UI thread before
 * the worker thread starts, and onPostExecute is queued on the UI thread only after doInBackground
 * returns. The steps take no arguments, so a subclass passes results from the worker to the UI
 * step through its own fields.
 */
package mobi.obdalia.worldclock;

import android.app.Activity;

/**
 * Runs doInBackground on its own thread, with onPreExecute before it and onPostExecute after it on
 * the activity's UI thread.
 */
public abstract class AppBgTask {
    private Activity activity;

    public AppBgTask(Activity activity) {
        this.activity = activity;
    }

    public abstract void onPreExecute();

    public abstract void doInBackground();

    public abstract void onPostExecute();

    public void execute() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                onPreExecute();
                // Each execute call starts a new thread; if doInBackground throws, that thread
                // ends and onPostExecute is never posted.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        doInBackground();
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                onPostExecute();
                            }
                        });
                    }
                }).start();
            }
        });
    }
}
