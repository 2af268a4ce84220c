package fr.dalnonex.parole.jsnoori.controller.undoredo;

/**
 * This interface allows classes to listen to the UndoRedoManager for any change
 * of context: an action registered, undone or redone, or the stacks cleared
 */
public interface UndoRedoListener {

    /**
     * Called synchronously after every register, undo, redo and clear.
     */
    public void contextChanged();
}
