/*
 * Shows a full-screen yes/no prompt when the demo ends. show() builds the canvas, which makes
 * itself the current screen and paints at once. paint wraps the message once and draws it centered
 * above the options. keyPressed moves the highlighted option with wrap-around and, on FIRE, opens
 * the MIDlet's Deeplink-URL property for "yes" before ending the MIDlet either way.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.midlet.MIDlet;

final class PurchasePromptCanvas extends Canvas
{
    private MIDlet m;

    String lines[] = null;
      
    String message = "Demo has completed.  Would you like to purchase Frogger25th: Evolution?";

    int selected = 0;

    String options[] = {"yes","no"};
    
    public static void show(MIDlet midlet) { new PurchasePromptCanvas(midlet); }

    private PurchasePromptCanvas(MIDlet midlet) 
    {
        super();

        m = midlet;

        this.setFullScreenMode(true);
        
        Display.getDisplay(m).setCurrent(this);
        
        repaint();
        
        serviceRepaints();
    }

    public final void paint(Graphics g)
    {
        g.setColor(0);
        g.fillRect(0,0,getWidth(),getHeight());

        g.setColor(0xFFFFFF);
        
        if (lines == null)
        {
            // The wrap needs the canvas width and font, so it runs on the first paint and is
            // cached; a later change of size does not rewrap.
            lines = TextWrapper.wrap(getWidth(), message, g.getFont());
        }
        
        int cx = getWidth() / 2;
        
        int h = g.getFont().getHeight() + 2;
        
        // Centers the whole block, with one blank row between the text and the options: with font
        // height 14 (h = 16), 3 lines and 2 options, the block is 6 rows or 96 px, so on a 320 px
        // screen y = 160 - 48 = 112.
        int y = getHeight()/2 - (h*(options.length+lines.length+1))/2;

        int yi = 0;
        
        for(int i=0;i<lines.length;i++)
            g.drawString(lines[i], cx, y + (h * yi++), Graphics.TOP | Graphics.HCENTER);

        yi++; //add space
        
        for(int i=0;i<options.length;i++)
        {
            if (i == selected)
            {
                int mx = getWidth();
                g.setColor(0x80);
                // The highlight bar spans the full width and starts 1 px above the text row so it
                // frames the glyphs.
                g.fillRect(cx-(mx/2), y + (h * yi) -1, mx, h);                
                g.setColor(0xffffff);                
            }
            
            g.drawString(options[i], cx, y + (h * yi++), Graphics.TOP | Graphics.HCENTER);
        }
       
    }

    public final void keyPressed(int key)
    {

        int k = -1;
        
        try { k = getGameAction(key); }
        catch(Exception e) { return; }
      
        switch(k)
        {
            case Canvas.UP:
                selected--;
                // Wraps around, so UP on "yes" (0) selects "no" (1).
                if (selected < 0) selected = options.length-1;
                repaint();
                break;
                
            case Canvas.DOWN:
                selected++;
                if (selected >= options.length) selected = 0;
                repaint();                           
                break;
                
            case Canvas.FIRE:
                
                try
                {
                    // Only index 0 ("yes") asks the platform to open the link; "no" just exits.
                    if (selected == 0)
                    m.platformRequest(m.getAppProperty("Deeplink-URL"));
                    
                    Display.getDisplay(m).setCurrent(null);
                    m.notifyDestroyed();
                }
                catch(Exception e) 
                {
                    e.printStackTrace();

                    // The MIDlet is ended even when the request fails, so the prompt cannot be
                    // left stuck on screen.
                    Display.getDisplay(m).setCurrent(null);
                    m.notifyDestroyed();
                }
                
                break;                
        }
        
    }
}
