/*
 * Holds one reel of the slot display at a position set by its index. draw() shows either the
 * current still symbol or, while rolling, a spin frame, and then moves the spin frame on.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class rouleau2{

	private int SYMBOLE=0;
	private int ROLL=1;
 	
 	Image image[];
 	Image roll[];
 	int type;
 	int frame;
 	int x;
 	int y;
 	
 	int num;
 	
 	jackpotCanvas parent;
 	
 	public rouleau2(int num,int x,int y,Image roll[],Image image[], jackpotCanvas parent){
 	
 		this.num=num;
 		this.image=image;
 		this.roll=roll;
 		this.parent = parent; 
 		
 		// Reels are spaced by the symbol width plus one pixel, so reel 2 starts 2*(width+1) pixels
 		// right of the given x.
 		x=x+(1+image[0].getWidth())*this.num;
 		
 		this.x=x;
 		
 		this.y=y;
 		frame=0;
 		type=SYMBOLE;
 		
 	}
 	
 	public void draw(Graphics g) {
 	
 		Image im;
 		
 		
 		if (type==SYMBOLE) {
 			im=image[frame];
 		}else{
 			im=roll[frame];
 		}
 		
 		if (im != null) g.drawImage(im,x ,y , Graphics.TOP|Graphics.LEFT);
 

 		if (type==ROLL) {
 			// Advances one or two frames and wraps by 3, keeping the spin frame within 0 to 2 when
 			// rand(2) returns 0 or 1.
 			frame=frame+parent.rand(2)+1;
 			if (frame >2) frame = frame-3;
 		}
 		
 	
 	}

}
