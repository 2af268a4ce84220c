package fr.dalnonex.parole.jsnoori.controller.undoredo;

import java.util.Stack;
import java.util.Vector;

/**
 * This Class will keep track of anything the user does in order to easily undo
 * / redo his operations. This class manages the list but does not know anything
 * about what that list containes and how to process it, that's objective of the
 * Action class.
 * 
 */
public final class UndoRedoManager {
    /**
     * This is the maximum number of actions that this manager will keep.
     */
    private final static int MAX_ACTION_COUNT = 30;

    /**
     * This will ensure that no one will instanciate this class
     */
    private UndoRedoManager() {

    }

    /**
     * This stack holds the actions that can be undone
     */
    private static Stack<Action> undo = new Stack<Action>();

    /**
     * This stack holds the actions that can be redone
     */
    private static Stack<Action> redo = new Stack<Action>();
    /**
     * Shared by the whole application; listeners stay referenced until explicitly removed.
     */
    private static Vector<UndoRedoListener> listeners = new Vector<UndoRedoListener>();
    /**
     * True only while undo() or redo() runs, so registerAction() can tell a reversal from a new
     * user action.
     */
    private static boolean inUndo;
    private static boolean inRedo;

    /**
     * The will register the action to be undone.
     * 
     * @param action
     *            An action to be undone
     */
    public static void registerAction(Action action) {
        // An action registered while an undo is in progress is the inverse of the step being
        // undone, so it becomes redoable instead of undoable.
        if (inUndo) {
            if (redo.size() >= MAX_ACTION_COUNT) {
                // Drops the oldest entry at the bottom (index 0), keeping at most 30 actions.
                redo.remove(0);
            }
            redo.push(action);
        } else {
            // A fresh user action discards redo history; an action registered during redo() keeps
            // it, since it only puts the step back on the undo stack.
            if (!inRedo) {
                redo.clear();
            }
            if (undo.size() >= MAX_ACTION_COUNT) {
                undo.remove(0);
            }
            undo.push(action);
        }
        notifyContextChanged();
    }

    /**
     * This will make the next undoable action, undo.
     */
    public static void undo() {
        if (hasUndoAction()) {
            // Must be set before reverse() so any action it registers is routed to the redo stack.
            inUndo = true;
            undo.pop().reverse();
            // Listeners run while inUndo is still true, so anything they register also lands on
            // redo.
            notifyContextChanged();
            inUndo = false;
        }
    }

    /**
     * This will make the next redoable action, redo.
     */
    public static void redo() {
        if (hasRedoAction()) {
            inRedo = true;
            redo.pop().reverse();
            notifyContextChanged();
            inRedo = false;
        }
    }

    /**
     * 
     * @return Text to identify the next redo action to perform
     */
    public static String getNextRedoAction() {
        if (!redo.isEmpty()){
            return redo.peek().getReverse();
        }
        // null when nothing can be redone.
        return null;
    }

    /**
     * 
     * @return Text to identify the next undo action to perform
     */
    public static String getNextUndoAction() {
        if (!undo.isEmpty()){
            return undo.peek().getAction();
        }
        return null;
    }

    /**
     * @return True if some actions can be undone.
     */
    public static boolean hasUndoAction() {
        return (!undo.isEmpty());
    }

    /**
     * @return True if some actions can be redone.
     */
    public static boolean hasRedoAction() {
        return (!redo.isEmpty());
    }

    /**
     * Listeners must not add or remove listeners from contextChanged(), since this iterates the
     * live Vector.
     */
    private static void notifyContextChanged() {
        for (UndoRedoListener listener : listeners) {
            listener.contextChanged();
        }
    }

    /**
     * Will add the the listener listeners.
     * Note : Listeners need to remove themselves as listener with
     *        removeUndoRedoListener() when disposed of.
     * @param listener
     *            The listener that will be notify when the context changes
     */
    public static void addUndoRedoListener(UndoRedoListener listener) {
        listeners.add(listener);
    }

    /**
     * This call will remove the the listener from the listeners.
     * @param listener
     *            The actual UndoRedoListener (listener) to be removed
     */
    public static void removeUndoRedoListener(UndoRedoListener listener) {
        listeners.remove(listener);
    }

    /**
     * This call clears the stacks redo and undo and fires a contextChanged()
     * to all listeners as a standard measure.
     */
    public static void clear() {
        redo.clear();
        undo.clear();
        notifyContextChanged();
    }
}
