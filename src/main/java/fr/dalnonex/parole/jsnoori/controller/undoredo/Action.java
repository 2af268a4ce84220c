package fr.dalnonex.parole.jsnoori.controller.undoredo;

/**
 * 
 * This abstract class provides a template for any undoable actions by the user.
 * 
 */
public abstract class Action {
    /**
     * Text returned for the next undo by UndoRedoManager.getNextUndoAction().
     */
    private String action;
    private String reverse;

    /**
     * 
     * @param action
     *            Text to describe the action, much like the action's name :
     *            "New field", "Delete field"...
     * @param reverse
     *            Text to describe the reverse action : "Undo new field",
     *            "Undo delete field"
     */
    public Action(String action, String reverse) {
        this.action = action;
        this.reverse = reverse;
    }

    /**
     * @return Undo action's text
     */
    public String getAction() {
        return action;
    }

    /**
     * @return Redo action's text
     */
    public String getReverse() {
        // Shown as the next redo label: once an action sits on the redo stack, this text is read
        // instead of getAction().
        return reverse;
    }

    /**
     * This method will, effectively, undo or redo the action depending on when
     * it is called. It is a template method in the sense that it should know
     * whether or not to register the modification of a field, and when to
     * update the interface and/or fields if needed
     */
    public abstract void reverse();

    /**
     * Will print the name of the action which could be quite helpful in a
     * JList...
     */
    @Override
    public String toString() {
        // Lists of actions show the same label as the undo menu text.
        return getAction();
    }
}
