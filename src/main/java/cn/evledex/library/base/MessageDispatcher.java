/*
 * Routes Android Messages, by their what value, to groups of java.util.Observers on the main
 * thread. postMessage queues a message on a Handler bound to the main looper. Its handleMessage
 * calls dispatchMessage, which finds the group registered for that id and calls notifyObservers
 * with the message. A single shared instance is created from the first context passed in.
 */
package cn.evledex.library.base;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import java.util.HashMap;
import java.util.Observer;

public class MessageDispatcher {

    private static MessageDispatcher instance;

    private HashMap<Integer, ObserverGroup> observers;
    private Handler handler;

    protected MessageDispatcher(Context context) {
        observers = new HashMap<Integer, ObserverGroup>();
        // Bound to the main looper, so observers run on the main thread whatever thread posts.
        handler = new Handler(context.getMainLooper()) {

            @Override
            public void handleMessage(Message msg) {
                MessageDispatcher.this.dispatchMessage(msg);
            }
        };
    }

    /**
     * The first caller's context fixes the looper; contexts passed later are ignored.
     */
    public static MessageDispatcher getInstance(Context context) {
        if (instance == null) {
            synchronized (MessageDispatcher.class) {
                if (instance == null) {
                    instance = new MessageDispatcher(context);
                }
            }
        }
        return instance;
    }

    public void dispatchMessage(Message message) {
        final int msgId = message.what;

        // Each id has at most one group; a message with no registered group is dropped.
        for (Integer id : observers.keySet()) {
            if (id.intValue() == msgId) {
                ObserverGroup group = observers.get(msgId);
                group.notifyObservers(message);
                break;
            }
        }
    }

    /**
     * Observers for the same id share one group; putting it back into the map again changes
     * nothing.
     */
    public void addObserver(Integer msgId, Observer observer) {
        ObserverGroup group = null;
        if (observers.containsKey(msgId)) {
            group = observers.get(msgId);
        } else {
            group = new ObserverGroup(this);
        }
        group.addObserver(observer);
        observers.put(msgId, group);
    }

    public void postMessage(Message message) {
        handler.sendMessage(message);
    }

    public void removeObserver(Integer msgId, Observer observer) {
        if (observers.containsKey(msgId)) {
            ObserverGroup group = observers.get(msgId);
            group.deleteObserver(observer);
        }
    }
}
