/*
 * Plain mutable holder for one palette entry: type, payload, color, timestamp, and selection and
 * visibility flags.
 */
package unnamed;

public class ColorItem{

    public int type;
    public Object data;
    public long timestamp;
    public int color;
    public boolean selected;
    public boolean visible=false;

    public ColorItem(int type, Object data){
        this.type = type;
        this.data = data;

    }
}
