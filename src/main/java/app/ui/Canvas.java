/*
 * Bridges the MIDP canvas to a tree of Component screens. Platform key and pointer callbacks are
 * translated and handed to a private root component, which offers them first to the input hooks
 * and otherwise dispatches them down the tree. Repaint requests from the tree are not sent
 * straight to the display; they are merged into one dirty rectangle, which a repeating task
 * flushes after validating the tree. A pointer press records the claiming component and an offset
 * in a shared PointerState, and later drag and release events go only to that component.
 */
package app.ui;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public class Canvas extends javax.microedition.lcdui.Canvas {
    private RootScreen root;
    private PointerState pointer;
    private Vector hooks;
    
    public Canvas() {
        this(true);
    }
    
    /**
     * The root is created before full-screen mode is set because MIDP may call sizeChanged during
     * setFullScreenMode, which uses the root; bounds are read afterwards so they reflect the
     * full-screen size.
     */
    public Canvas(boolean fullscreen) {
        
        root = new RootScreen();
        pointer = new PointerState();
        hooks = new Vector();
        
        setFullScreenMode(fullscreen);
        root.setBounds(0, 0, getWidth(), getHeight());
    }
    
    /**
     * Appends the screen as the last child of the root, whereas insert places it at a given child
     * index.
     */
    public void push(Component w) {
        root.add(w);
    }
    
    public void insert(Component w, int index) {
        root.add(w, index);
    }
    
    public void remove(Component w) {
        root.remove(w);
    }
    
    public void paint(Graphics g) {
        root.paint(g);
    }
    
    public void keyPressed(int keyCode) {
        this.dispatchKey(1, keyCode, false);
    }
    
    public void keyReleased(int keyCode) {
        this.dispatchKey(2, keyCode, false);
    }
    
    public void keyRepeated(int keyCode) {
        this.dispatchKey(3, keyCode, false);
    }
    
    /**
     * Virtual key codes are mapped only through KeyMapper; for real keys the platform mapping is
     * tried first, and KeyMapper is the fallback because getGameAction throws
     * IllegalArgumentException for codes it does not know. The game action is taken from the raw
     * code before Platform rewrites the key code, so the root receives the translated code
     * together with the raw code's action.
     */
    public void dispatchKey(int eventType, int keyCode, boolean virtual) {
        int gameAction = 0;
        if(virtual)
            gameAction = KeyMapper.getGameAction(keyCode);
        else
            try{
                gameAction = getGameAction(keyCode);
            } catch(Exception ex){
                gameAction = KeyMapper.getGameAction(keyCode);
        }
        keyCode = Platform.getInstance().getKeyCode(keyCode);
        root.dispatchKey(eventType, keyCode, gameAction, virtual);  
    }
    
    /**
     * A press while a component still holds the pointer first sends that component a release at
     * the new point, so it never misses its release.
     */
    public void pointerPressed(int x, int y) {
        if(pointer.target!=null)
            pointerReleased(x,y);
        root.dispatchPointer(4, x, y, 0, pointer);
        // offset turns the point stored during dispatch into the press point minus the stored
        // point, and later events pass the screen point minus that value; e.g. a press at x 50
        // with 20 stored leaves 30, so a drag to 60 reaches the target as 30.
        pointer.offset(x,y);
    }
    
    public void pointerReleased(int x, int y) {
        // Release carries the current time, unlike press and drag, which pass 0; clearing the
        // target stops further drags from being delivered.
        if(pointer.target!=null){
            pointer.target.dispatchPointer(5, x-pointer.x, y-pointer.y, System.currentTimeMillis(), null);
            pointer.target = null;
        }
    }
    
    public void pointerDragged(int x, int y) {
        if(pointer.target!=null)
            pointer.target.dispatchPointer(7, x-pointer.x, y-pointer.y, 0, null);
    }
    
    public void showNotify() {
        root.propagateEvent(9, null);
    }
    
    public void hideNotify() {        
    }
    
    public void sizeChanged(int w, int h) {
        root.setBounds(0, 0, w, h);
    }
    
    public void setFont(TextRenderer font) {
        root.setFont(font);
    }
    
    public void setOrientation(int orientation) {
        root.setOrientation(orientation);
    }
    
    public boolean isRightToLeft() {
        return root.isRightToLeft();
    }
        
    /**
     * Shared between the canvas and the component tree during pointer dispatch: whichever
     * component sets target receives the following drag and release events, and a null target
     * means the press was not claimed, so those events are dropped.
     */
    public class PointerState {
        public Component target;
        public int x;
        public int y;        
        
        public void set(Component w, int x, int y) {
            target = w;
            this.x = x;
            this.y = y;
        }
        
        public void capture(Component w, int x, int y) { set(w, x, y); }

        public void setTarget(Component w, int x, int y) { set(w, x, y); }

        public void offset(int x, int y) {
            this.x = x - this.x;
            this.y = y - this.y;
        }        
    } 
    
    /**
     * Root of the component tree, owned by the canvas; it buffers repaints and lets the hooks see
     * input before the tree does.
     */
    private class RootScreen extends Component {
        
        private Rectangle dirtyRegion;
        // guards dirtyRegion between the threads that repaint and the timer that flushes it
        private final Object dirtyLock = new Object();
        
        public RootScreen(){
            setEnabled(true);
            setFont(new DefaultTextRenderer());
            // periodically validates the widget tree and flushes the collected dirty region to the canvas
            RepeatingTask s = new RepeatingTask(new Runnable(){
                public void run(){
                    try{
                        validate();
                    }catch(Throwable t){
                        t.printStackTrace();
                    }
                    Rectangle region;
                    // The region is taken and cleared under the lock, while the canvas repaint
                    // runs outside it, so repaint calls arriving meanwhile start a new region
                    // instead of being lost.
                    synchronized(dirtyLock){
                        region=dirtyRegion;
                        dirtyRegion=null;
                    }
                    if(region!=null){
                        Canvas.this.repaint(region.getX(), region.getY(), region.getWidth(), region.getHeight());
                    }
                }
                
            }, 100);
            s.start();
        }
        
        public boolean isActiveFocus(){
            return true;
        }

        // the screens pushed on the canvas fill it, now and after every resize
        public void onEvent(int eventType, Object arg) {
            if (eventType == 8 || eventType == 13)
                for (int i = 0; i < getChildCount(); i++)
                    getChild(i).setBounds(0, 0, getWidth(), getHeight());
        }
        
        /**
         * Replaces immediate repainting: rectangles with zero or negative width or height are
         * ignored, and the rest are merged through Rectangle.union into the one pending region
         * that the timer flushes.
         */
        public void repaint(int x, int y, int w, int h) {
            try{
                if(w>0 && h>0){
                    synchronized(dirtyLock){
                        if(dirtyRegion==null)
                            dirtyRegion = new Rectangle(x, y, w, h);
                        else
                            dirtyRegion.union(new Rectangle(x, y, w, h));
                    }
                }
            } catch(Exception ex){
                ex.printStackTrace();
            }
        }
        
        /**
         * Hooks are asked in list order, and the first one that returns true consumes the key, so
         * later hooks and the component tree never see it.
         */
        public void dispatchKey(int eventType, int keyCode, int gameAction, boolean virtual) {
            if(hooks.size()>0){
                for(int i=0;i<hooks.size();i++){
                    InputListener hook = (InputListener)hooks.elementAt(i);
                    if(hook.onKey(eventType, keyCode, virtual)) 
                        return;
                }
            }
            super.dispatchKey(eventType, keyCode, gameAction, virtual);
        }
        
        /**
         * Pointer events pass through the hooks in the same order, with the same
         * first-true-consumes rule, before reaching the tree.
         */
        public void dispatchPointer(int eventType, int x, int y, long time, PointerState pointerOwner) {
            if(hooks.size()>0){
                for(int i=0;i<hooks.size();i++){
                    InputListener hook = (InputListener)hooks.elementAt(i);
                    if(hook.onPointer(eventType, x, y, time, pointerOwner)) 
                        return;
                }
            }
            super.dispatchPointer(eventType, x, y, time, pointerOwner);
        }
    }    
}
