package app.ui;

import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.util.Hashtable;

import javax.microedition.lcdui.Image;

/**
 * Manager of theme styles loaded from an XML file.
 */
public class ThemeManager {
	/** Hashtable of styles ( StyleEntry) */
	private Hashtable styles = new Hashtable();
	
	/** Maximum depth of parent styles */
	private int parentDepth;
	
	/**
	 * Singleton instance
	 */
	private static ThemeManager instance = null;

	private final String[] sideNames={"t","l","b","r"};
	
	/**
	 * Load style's table from a url in xml format ( Special format )
	 * 
	 * @param url
	 * @throws IOException if can not creating a stream from URL
	 * @throws ParserException if there is format problem
	 */
	public void load(ResourceLocator url) throws IOException, ParserException {
		styles = new Hashtable();
		loadFrom(url);
		
	}
	
	private void loadFrom(ResourceLocator url) throws IOException, ParserException {
		InputStream in = url.openStream();
		if (in == null) {
			throw new IllegalArgumentException("URL not found: " + url);
		}
		Hashtable imageCache=new Hashtable();
		// Create reader
		Reader reader= new TextReader(in,"UTF-8");
		PageParser parser = new PageParser();
		parser.setInput(reader);
		StyleEntry style = null;
		boolean alive = true;
		while (alive) {
			switch (parser.next()) {
			// EOF
			case PageParser.END_DOCUMENT:
				alive = false;
				break;
			// Start tag
			case PageParser.START_TAG:
				String name = parser.getName();
				if ("styles".equals(name)) {
					String version = parser.getAttribute("", "version");
					if (!"4.0".equals(version)) {
						throw new IOException(
								"Invalid version detected (" + version + "). Just version 4.0 suppprt");
					}
				} else if ("style".equals(name)) {
					style = new StyleEntry();
					String stylename = parser.getAttribute("", "name");
					if (stylename == null) {
						throw new IOException("Style name missed!");
					}
					style.name = stylename;
					style.parent = parser.getAttribute("", "parent");
				} else if("color".equals(name)){
					String value = parser.getAttribute("", "value");
					if (value == null) {
						throw new IOException("Value missed for color: " + style.name);
					}
					style.color = parseNumber(value, new Integer(0));
				} else if("icon".equals(name)){
					String src=parser.getAttribute("", "src");
					int w=toInt(parser.getAttribute("", "width"));
					int h=toInt(parser.getAttribute("", "height"));
					int index=toInt(parser.getAttribute("", "index"));
					try{
						style.icon=new ListEntry();
						style.icon.data=(Icons) imageCache.get(src);
						if(style.icon.data==null){
							style.icon.data=new TileImage(new ResourceLocator(url,src),w,h);
							imageCache.put(src,style.icon.data);
						}
						style.icon.index=index;
					}catch(Exception ex){Log.logError("ThemeLoader", "Error in praper icon: \n\tsrc: "+src+"\n\tw,h: "+w+
							","+h+"\n\tindex: "+index, ex);}
				} else if("size".equals(name)){
					String value= parser.getAttribute("", "value");
					if (value == null) {
						throw new IOException("Value missed for size: " + style.name);
					}
					style.size = parseNumber(value, new Integer(0));
				} else if("direction".equals(name)){
					style.direction = parseNumber(parser.getAttribute("", "value"), null);
				}
				else if ("border".equals(name)) {
					String type = parser.getAttribute("", "type");
					if (type == null) {
						throw new IOException("Border type not found: " + style.name);
					}
					Widget border =null;
					
					final int[] margins= new int[sideNames.length];
					for(int i=0;i<sideNames.length;i++){
						String n=sideNames[i]+"margin";
						margins[i]= parseNumber(parser.getAttribute("", n),new Integer(-1)).intValue();
					}
					
					if("simple".equals(type)){
						int color=toInt(parser.getAttribute("", "color"));
						int fill=toInt(parser.getAttribute("", "fill"));
						border = new SimpleBorder(color,fill);
					} else if("bevel".equals(type)){
						 int fill = toInt(parser.getAttribute("", "fill"));
						 String raised = parser.getAttribute("", "raised");
						 int bevelType=0;
						 if("false".equals(raised))
						 	bevelType=1;
						 border = new BevelBorder(bevelType,toInt(parser.getAttribute("", "hout")),toInt(parser.getAttribute("", "hin")),toInt(parser.getAttribute("", "sout")),toInt(parser.getAttribute("", "sin")),fill);
					} else if("margin".equals(type)){
						border = new Padding(margins[0],margins[1],margins[2],margins[3]);
					} else if("rounded".equals(type)){
						border = new RoundedBorder(toInt(parser.getAttribute("", "color")),toInt(parser.getAttribute("", "fill")),toInt(parser.getAttribute("", "radius")),toInt(parser.getAttribute("", "space")));
					} else if("image".equals(type)){
						Image[] images=new Image[]{loadImage(imageCache,url,parser.getAttribute("", sideNames[0]) ),loadImage(imageCache,url,parser.getAttribute("", sideNames[3]) ),
								loadImage(imageCache,url,parser.getAttribute("", sideNames[2]) ),loadImage(imageCache,url,parser.getAttribute("", sideNames[1]) ),
								loadImage(imageCache,url,parser.getAttribute("", "tl") ),loadImage(imageCache,url,parser.getAttribute("", "tr") ),
								loadImage(imageCache,url,parser.getAttribute("", "br") ),loadImage(imageCache,url,parser.getAttribute("", "bl") ),
								loadImage(imageCache,url,parser.getAttribute("", "tc") ),loadImage(imageCache,url,parser.getAttribute("", "rc") ),
								loadImage(imageCache,url,parser.getAttribute("", "bc") ),loadImage(imageCache,url,parser.getAttribute("", "lc") ),
								loadImage(imageCache,url,parser.getAttribute("", "fillimage"))};
						
						String typeString= parser.getAttribute("", "filltype");
						int imageType=0;
						if(typeString==null)imageType=images[12]==null?0:2;
						else if("draw_center".equals(typeString))imageType=0;
						else if("draw_all".equals(typeString))imageType=1;
						else if("center".equals(typeString))imageType=2;
						else if("tile_center".equals(typeString))imageType=3;
						else if("tile_all".equals(typeString))imageType=4;
						
						for(int i=0;i<margins.length;i++)
							if(margins[i]==-1)
								if(images[i]!=null)
									margins[i]=(i==0||i==2)?images[i].getHeight():images[i].getWidth();
								else margins[i]=0;						
						
						border = new BorderImage(new Insets(margins), images,
								toInt(parser.getAttribute("", "fill")),
								imageType);
						
					}
					if(border!=null)
						style.border = border;
					else throw new IllegalArgumentException("Illegal border type");
				} else if("import".equals(name)){
					String path=parser.getAttribute("", "url");
					if (path == null) 
						throw new IOException("Path missed for import");
					loadFrom(new ResourceLocator(url, path));
				}
				break;

			// End tag
			case PageParser.END_TAG:
				name = parser.getName();
				if ("style".equals(name)) {
					String[] names = StringUtils.splitByChar(style.name, ',');
					for (int i = 0; i < names.length; i++) {
						if (styles.put(StringUtils.trimSpaces(names[i]), style) != null) {
							throw new IOException(
									"Error. Duplicate style detected: " + names[i]
											+ ", " + style.name);
						}
					}
				}
				break;
			}
		}
		in.close();
	}
	
	private int toInt(String s){
		return parseNumber(s,new Integer(0)).intValue();
	}
	/**
	 * Parse a hex/decimal number. If arg is null defaultValue will
	 * be returned.
	 * 
	 * @param s
	 * @param defaultValue
	 * @return parsed value
	 */
	private Integer parseNumber(String s, Integer defaultValue) {
		if (s == null) {
			return defaultValue;
		}
		if (s.startsWith("#")) {
			return new Integer((int)Long.parseLong(s.substring(1), 16));
		} else {
			return new Integer((int)Long.parseLong(s));
		}
	}

	/**
	 * Resolve the fields of <code>entry</code> from its parents.
	 * 
	 * @param entry
	 */
	private void resolveStyle(StyleEntry entry) {
		parentDepth = 4;
		resolveParents(entry);
	}
	private void resolveParents(StyleEntry entry){
		if (entry != null) {
			--parentDepth;
			if (parentDepth < 0) {
				throw new IllegalStateException(
						"Parent deadlock happen of it happen more that 4 time");
			}

			if (entry.parent != null) {
				StyleEntry p=entry;
				do{
					p = (StyleEntry) styles.get(p.parent);
					resolveParents(p);
				}while(p.parent != null );
			
				StyleEntry parentStyle = (StyleEntry) styles.get(entry.parent);
				if (entry.color == null) {
					entry.color = parentStyle.color;
				}
				if (entry.size == null) {
					entry.size = parentStyle.size;
				}
				if (entry.icon == null) {
					entry.icon = parentStyle.icon;
				}
				if (entry.border == null) {
					entry.border = parentStyle.border;
				}
				if (entry.direction == null) {
					entry.direction = parentStyle.direction;
				}
				entry.parent=null;
			}
		}
	}

	/**
	 * Get bacground color for a style.
	 * @param name of style to get color
	 * @return integer
	 */
	public Integer getBackgroundColor(String name) {
		if(name == null)
			throw new IllegalArgumentException("null name");
		
		StyleEntry style = (StyleEntry) styles.get(name);
		if(style != null){
			if(style.parent != null)
				resolveStyle(style);
			return style.color;
		}
		return null;
	}
	/**
	 * Get alignment for a style.
	 * @param name of style to get alignment
	 * @return integer
	 */
	public Integer getDirection(String name) {
		if(name == null)
			return null;
		
		StyleEntry style = (StyleEntry) styles.get(name);
		if(style != null){
			if(style.parent != null)
				resolveStyle(style);
			return style.direction;
		}
		return null;
	}
	
	/**
	 * Get border for a style
	 * @param name style name
	 * @param zeroIfNull if <code>true</code>, zero border will be return if
	 *                   announced style is not found
	 * @return border style
	 */
	public Widget getBorder(String name, boolean zeroIfNull) {
		Widget border = findBorder(name);
		if (zeroIfNull) {
			return border == null ? Padding.EMPTY : border;
		} else {
			return border;
		}
	}

	/**
	 * Find border for a style.
	 * 
	 * @param name style name.
	 * @return <code>null</code> if no such style or it's
	 * not have a border.
	 */
	private Widget findBorder(String name) {
		if(name == null)
			return null;
		
		StyleEntry style = (StyleEntry) styles.get(name);
		if(style != null){
			if(style.parent != null)
				resolveStyle(style);
			return style.border;
		}
		return null;
	}
	
	/**
	 * Get size for a style.
	 * @param name of style to get size
	 * @return integer
	 */
	public Integer getSize(String name) {
		if(name == null)
			return null;
		
		StyleEntry style = (StyleEntry) styles.get(name);
		if(style != null){
			if(style.parent != null)
				resolveStyle(style);
			return style.size;
		}
		return null;
	}
	/**
	 * Get an Icon style.
	 * @param name of style to get icon
	 * @return list entry
	 */
	public ListEntry getIcon(String name) {
		if(name == null)
			return null;
		
		StyleEntry style = (StyleEntry) styles.get(name);
		if(style != null){
			if(style.parent != null)
				resolveStyle(style);
			return style.icon;
		}
		return null;
	}
	/**
	 * Load an image relative to <code>context</code>, using <code>cache</code>.
	 * 
	 * @param cache
	 * @param context
	 * @param url
	 * @return the image, or <code>null</code> if it can not be loaded
	 */
	private Image loadImage(Hashtable cache, ResourceLocator context, Object url)  {
		if(url!=null){
			Image image=(Image) cache.get(url);
			if(image!=null)
				return image;
			ResourceLocator locator=new ResourceLocator(context,url.toString());
			try{
				InputStream in=locator.openInputStream();
				image=Image.createImage(in);
				cache.put(url, image);
				in.close();
				return image;
			}catch(Exception ex){
				System.out.println("Image not found: "+url);
			}
		}
		return null;
	}
	
	/**
	 * Test if there exist a entry for <code>name</code> in styles table.
	 * 
	 * @param name the name of entry
	 * @return boolean
	 */
	public boolean hasStyle(String name){
		return styles.containsKey(name);
	}
	
	
	/**
	 * Get the only single instance of this class
	 * 
	 * @return ThemeManager
	 */
	public static ThemeManager getInstance() {
		if (instance == null) {
			instance = new ThemeManager();
		}
		return instance;
	}
}
