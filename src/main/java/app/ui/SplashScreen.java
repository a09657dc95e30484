/*
 * Shows a loading screen of stacked images picked by the loadingmode setting and hands control on
 * once a minimum time has passed. start records the time; startWait works out what is left and
 * starts a 100 ms repeating task whose run slides the top image up off the screen. While more
 * images remain the top one is dropped and the next waits, and after the last the screen removes
 * itself and lets the application proceed. The last array element is drawn on top, the one before
 * it beneath.
 */
package app.ui;

import java.io.IOException;
import java.io.InputStream;
import java.util.Date;
import java.util.Enumeration;
import java.util.Random;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import belvovik.DivanParvinEtesami;

public class SplashScreen extends Component implements Runnable  {

    private Image[] images;
    
    /**
     * offsetY is the vertical shift of the top image; negative tick values count down a still
     * pause before the slide starts.
     */
    private int offsetY = 0, tick = 0;
    private RepeatingTask progress;
    
    private long startTime = 0;
    
    /**
     * Ticks each later image is held before sliding, ten per second of the wait given to
     * startWait.
     */
    private int displayTicks;
    
	public SplashScreen() {
	    
	    super();
	    
	    setBackgroundColor(0); // transparent: the background is not filled
	    
	    try {
	        
	        final String mode = AppSettings.getInstance().get("loadingmode");
	        final String path = AppSettings.getInstance().get("loadingpath");
	        
	        
             // Paths are split on ';' and stored reversed, so the first listed path lands last and
             // is shown on top; an image that fails to load stays null and is not drawn.
             if ("mode5".equals(mode)) {
                 
                 final String[] parts = DivanParvinEtesami.instance.split(path, ';');
                 
                images = new Image[parts.length];
                
                for (int i=0;i<parts.length;i++) {
                    
                         final ResourceLocator url = new ResourceLocator(
                                 DivanParvinEtesami.instance.resolve(parts[i]));
                         
                         InputStream in = null;
                         
                         try {
                             in = url.openInputStream();
                     
                             if (in != null) {
                            images[parts.length - i - 1] = Image.createImage(in);
                             } else {
                                 System.out.println("Loading file not found: " + url);
                             }
                     
                         } catch (Exception ex) {
                             ex.printStackTrace();
                         } finally {
                            if (in != null)
                                try {in.close();} catch (Exception ex) {}
                         }
                    
                }
                         
             } else if ("mode4".equals(mode)) {
                 
                 // default.png is last in the array, so it is drawn on top and slides away to
                 // reveal the numbered image, whose index runs from 0 to size() - 2.
                 final IndexedArchive archive = new IndexedArchive(new ResourceLocator(path), new ResourceFilter());
                 final Random rand = new Random();
                 
                 final int index = rand.nextInt(archive.size() - 1);
                 
                 images = new Image[] {
                     Image.createImage(archive.openStream(index + ".png")),
                     Image.createImage(archive.openStream("default.png")),
                     
                 };
                 
                 
             } else if ("mode3".equals(mode)) {
                 
                 // One archive entry is picked at random by stepping the key enumeration index
                 // times.
                 final IndexedArchive archive = new IndexedArchive(new ResourceLocator("/loading/"), new ResourceFilter());
                 final Random rand = new Random();
                 
                 final int index = rand.nextInt(archive.size());
                 
                 final Enumeration e = archive.keys();
                 for (int i=0;i < index; i++)
                     e.nextElement();
                 
                images = new Image[] {Image.createImage(archive.openStream(e.nextElement().toString()))};
                
             } else if ("mode2".equals(mode)) {
                 
                 images = new Image[] { 
                                       Image.createImage("/loading.png"),
                                       Image.createImage("/preloading.png")};
                 
                 
             } else {
                 
                Image image = null;
                
                try {
                    // Tries a size-specific image named after the first c:size value and falls
                    // back to /loading.png on any failure.
                    image = Image.createImage("/loading_" + DivanParvinEtesami.instance.getValues("c:size")[0] + ".png");
                } catch (Exception ex) {
                    image = Image.createImage("/loading.png");
                }
                 
                images = new Image[] {image};
             }
	        
	    } catch (IOException ex) {
	        ex.printStackTrace();
	    }
	}

	/**
	 * Must come before startWait, which measures elapsed time from this moment.
	 */
	public void start() {
	    startTime = new Date().getTime();
	}
	
    protected void paint(Graphics g) {
        
        if (images != null) {

            // draw the bottom one
            if (images.length > 1) {
                if (images[images.length - 2] != null)
                    g.drawImage(images[images.length - 2], this.getWidth() >> 1, this.getHeight() >> 1, Graphics.VCENTER | Graphics.HCENTER);
            }
            
            // draw the uppermost one
            if (images.length > 0) {  
                  // The top image is moved by offsetY and clipped to the component height minus
                  // offsetY; the clip and translation are put back afterwards so later painting is
                  // unaffected.
                  g.translate(0, offsetY);
                  final int clipx = g.getClipX();
                  final int clipy = g.getClipY();
                  final int clipw = g.getClipWidth();
                  final int cliph = g.getClipHeight();

                  g.setClip(0, 0, this.getWidth(), this.getHeight() - offsetY);
                  
                  if (images[images.length - 1] != null)
                      g.drawImage(images[images.length - 1], this.getWidth() >> 1, this.getHeight() >> 1, Graphics.VCENTER | Graphics.HCENTER);
                
                  g.setClip(clipx, clipy, clipw, cliph);
                  g.translate(0, -offsetY);
            }
            
           
        }

    }
    
    /**
     * The remaining wait is waitSeconds times 1000 minus elapsed time, never below 0, and tick
     * starts at minus that many tenths so the slide begins when the minimum is up: with 3 seconds
     * asked and 1200 ms elapsed, wait is 1800 and tick starts at -18. With no images the screen
     * finishes at once.
     */
    public void startWait(int waitSeconds) {
        
        final long endTime = new Date().getTime();
        
        int wait = 0;
        
        if (endTime - startTime < waitSeconds * 1000) {
            wait = (int)(waitSeconds * 1000 - endTime + startTime );
        }
        
        if (images != null && images.length > 0) {

            tick = -wait / 100;
            progress = new RepeatingTask(this, 0, 100);
            progress.restart(true);
        
        } else {
            
            finish();
        
        }
        
        displayTicks = waitSeconds * 10;
    }

    public void run() {
        
        tick++;
        
        if (tick > 0) {
            // The offset is 16 minus the fourth power of tick - 2: ticks 1 to 4 give 15, 16, 15
            // and 0, so the image dips slightly and then climbs ever faster, tick 5 giving -65.
            offsetY = 16 - MathUtils.power(tick - 2, 4);
            repaint();
            
            // Once the top image is above the top edge, the next gets displayTicks of still time,
            // or the splash ends when none is left.
            if (offsetY < -this.getHeight()) {
                if (images.length > 1) {
                    offsetY = 0;
                    tick=-displayTicks;
                    
                    // cutoff the uppermost image
                    final Image[] temp = new Image[images.length-1];
                    System.arraycopy(images, 0, temp, 0, temp.length);
                    images = temp;
                    
                } else {
                    finish();
                }
            }
        }
    }

    /**
     * Stops the repeating task, then removes this component from the screen manager and lets the
     * application go on.
     */
    private  void finish() {
        if (progress != null) {
            progress.restart(false);
        }
        progress = null;
        DivanParvinEtesami.instance.getScreenManager().remove(this);
        DivanParvinEtesami.instance.proceed();
    }

}
