import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;
import javax.microedition.midlet.MIDletStateChangeException;

public class Frogger25th extends MIDlet {
    static Display display;
    static GameCanvas gameCanvas;
    static Thread gameThread = null;
    public Frogger25th() { //Lifecycle Constructor
        display = Display.getDisplay(this);
        gameCanvas = new GameCanvas(this); //define the GameCanvas class to contain the game

    }

    public void startApp ()
        throws MIDletStateChangeException { //Lifecycle Method
        // A null thread marks a fresh start; any later startApp call means the MIDlet is resuming
        // from pauseApp, so the canvas is unpaused instead of starting a second game thread.
        if (gameThread == null) {
            try {
                display.setCurrent(gameCanvas); //define the GameCanvas to be the display to the MIDlet
                gameThread = new Thread(gameCanvas); //run the game canvas on its own thread
                gameThread.start(); //start the game's thread
            }
            catch (Exception e) { //print stack
                e.printStackTrace();
            }
        }
        else if (gameCanvas != null) { //resume game
            // Pause state 0 resumes play; pauseApp sets 1.
            gameCanvas.handleVisibility(0); //resume game action
        }
    }

    public void pauseApp () { //lifecycle method
        if (gameCanvas != null) { //execute if game canvas is not null
            gameCanvas.handleVisibility(1); //pause game action
        }
    }

    /**
     * Shuts down the game the same way destroyApp does, but keeps the MIDlet alive so the purchase
     * prompt can take over the display.
     */
    public final void endDemo() //end the game's demo
    {
        try //end game
        {
            if(gameThread != null)
            {
                GameCanvas.saveSettings();
                GameCanvas.releasePlayer();
                // Clearing the thread makes a repeated call skip the stop and release steps.
                gameThread = null;
            }
        }
        catch(Exception e) {}
        
        PurchasePromptCanvas.show(this);
    }

    public void destroyApp (boolean unconditional) //lifecycle method
     {
        try //close game
        {
            if(gameThread != null)
            {
                GameCanvas.saveSettings();
                GameCanvas.releasePlayer();
                gameThread = null;
            }
        }
        catch(Exception e) {}

        // Clearing the current displayable before notifyDestroyed stops the canvas from being
        // shown or painted during teardown.
        Display.getDisplay(this).setCurrent(null);//stop our canvas
        notifyDestroyed();
    }
}
