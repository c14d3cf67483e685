/*
 * A modal AWT error box that shows each message string as its own centred bold line above an Ok
 * button. The layout is built in addNotify, when the peer is created, rather than in the
 * constructors, which only store the title and the lines. Ok and the window close box both lead to
 * done, which hides the dialog and so ends the blocking modal show. The static show helpers build
 * a dialog, wait for it to close, then dispose the hidden owner Frame that each constructor
 * creates.
 */
package com.valbeza.ui.awt;

import com.valbeza.ui.UiUtilities;

import java.awt.Button;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Label;
import java.awt.Panel;
import java.awt.TextArea;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;

public class ErrorDialog extends Dialog {

    final static boolean debugging = false;
    final static String DefaultTitle = "Error";

    Label errorLabel;
    TextArea textArea;
    Panel buttonPanel;
    Button okButton;

    String title;
    /**
     * One label row per element; must be non-null before the peer is created, because addNotify
     * reads its length.
     */
    String message[];

    /**
     * Sends a close request on this dialog to done, so the close box dismisses it the same way Ok
     * does.
     */
    class Window extends WindowAdapter {

        private final ErrorDialog errorDialog;

        @Override
        public void windowClosing(WindowEvent event) {
            if (event.getSource() == errorDialog) {
                errorDialog.ErrorDialog_WindowClosing(event);
            }
        }

        Window(ErrorDialog target) {
            errorDialog = target;
        }
    }

    class Action implements ActionListener {

        @Override
        public void actionPerformed(ActionEvent event) {
            if (event.getSource() == okButton) {
                okButton_Clicked(event);
            }
        }
    }

    void okButton_Clicked(ActionEvent event) {
        done();
    }

    void ErrorDialog_WindowClosing(WindowEvent event) {
        done();
    }

    /**
     * Hiding a modal dialog returns control from the show call blocked on it; the dialog itself is
     * not disposed here.
     */
    void done() {
        hide();
        debug("done");
    }

    @Override
    public synchronized void show() {
        debug("called show ()");
        super.show();
        debug("exited show ()");
    }

    @Override
    public void addNotify() {
        super.addNotify();

        // One grid row per message line plus one for the button panel, e.g. two messages give a 3
        // by 1 grid with 5 pixel gaps.
        int lines = 1 + message.length;
        debug("message length is " + message.length);
        setLayout(new GridLayout(lines, 1, 5, 5));

        // Adds the insets to a 430 by 270 content area so the borders do not eat into the rows.
        resize(insets().left + insets().right + 430,
                insets().top + insets().bottom + 270);

        setBackground(Color.lightGray);

        for (int i = 0; i < message.length; i++) {
            Label messageLabel = new Label(message[i], Label.CENTER);
            messageLabel.setFont(new Font("Dialog", Font.BOLD, 12));
            add(messageLabel);
        }

        // The null layout places the Ok button by hand; x 197 with width 60 sits near the middle
        // of the 430 pixel panel.
        buttonPanel = new Panel();
        buttonPanel.setLayout(null);
        buttonPanel.reshape(insets().left, insets().top, 430, 86);
        add(buttonPanel);
        okButton = new Button("Ok");
        okButton.reshape(197, 25, 60, 40);
        buttonPanel.add(okButton);

        setTitle(title);

        // Runs after the resize, so the centring uses the final size.
        UiUtilities.centerOnScreen(this);

        WindowListener wl = new Window(this);
        addWindowListener(wl);

        Action action = new Action();
        okButton.addActionListener(action);
    }

    public static void show(String title, String message) {
        String messages[] = new String[1];
        messages[0] = message;
        show(title, messages);
    }

    public static void show(String title, String messages[]) {
        ErrorDialog dialog = new ErrorDialog(title, messages);
        dialog.show();
        // show returns only after the modal dialog is dismissed; disposing the owner Frame also
        // disposes the dialog it owns.
        dialog.getOwner().dispose();
    }

    public static void main(String[] args) {
        String title = "Error test";
        String messages[] = new String[2];
        messages[0] = "test";
        messages[1] = "line 2";
        show(title, messages);
    }

    static void debug(String message) {
        if (debugging) {
            System.out.println("ErrorDialog: " + message);
        }
    }

    public ErrorDialog(String message) {
        this(DefaultTitle, message);
    }

    public ErrorDialog(String title, String message) {
        // Each dialog gets its own new Frame as owner, and true makes it modal.
        super(new Frame(), true);
        this.title = title;
        this.message = new String[1];
        this.message[0] = message;
    }

    public ErrorDialog(String title, String message[]) {
        super(new Frame(), true);
        this.title = title;
        this.message = message;
    }
}
