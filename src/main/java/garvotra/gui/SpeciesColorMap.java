/*
 * Gives each species id one color, which is fixed when getColor first sees the id and reused after
 * that; getInstance shares one lazily created map.
 */
package garvotra.gui;

import java.awt.Color;
import java.util.Hashtable;

public class SpeciesColorMap {
	
	private int[][] masks;
	
	private static SpeciesColorMap instance;

	
	public static SpeciesColorMap getInstance() {

		if (instance == null)
			instance = new SpeciesColorMap();
		
		return instance;
	}
	
	private Hashtable<String, Color> map;
	
	public SpeciesColorMap() {
		
		masks = new int[][] { {1, 0, 0}, {1, 1, 0}, {0, 1, 0}, {0, 0, 1}, {0, 1, 1}, {1, 0, 1} };
		map = new Hashtable<String, Color>();
		
	}
	
	private Color newColor() {
		
		double random = Math.random();
		// Integer division makes lightness 0.8 for the first six ids, 0.6 for the next six, and so
		// on; intensity then lands near 245–252 or 214–232, and size % 6 picks the hue mask.
		double lightness = 0.6 + ( 1 - (map.size() / 6) % 2 ) * 0.2;
		int intens = (int) Math.round( ( 1 - ( Math.pow( ( lightness + 0.1 * random- 1 ), 2 ) ) ) * 255 );
		int i = map.size() % 6;
		int m0 = masks[i][0] * intens;
		int m1 = masks[i][1] * intens;
		int m2 = masks[i][2] * intens;
		return new Color(m0, m1, m2);
		
	}
	
	public boolean contains(String id) {
		
		return map.containsKey(id); 
		
	}
	
	public Color getColor(String id) {
		
		Color ret = map.get(id);
		if (ret == null) {
			
			ret = newColor();
			map.put(id, ret); 
			
		}
		
		return ret;
	}

}
