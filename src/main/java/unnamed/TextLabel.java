/*
 * Draws a fixed string in a small monospace font and chosen colour, rising five pixels with each
 * draw.
 */
package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public final class TextLabel {

    private int posX;

    public int posY;

    private String text = "";

    private Font font;

    private int color = 0x000000;

    public TextLabel(int x, int y, String message, int color) {
        font = Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_PLAIN, Font.SIZE_SMALL);
        posX = x;
        posY = y;
        text = message;
        this.color = color;
    }

    public final void draw(Graphics g) {
        g.setFont(font);
        g.setColor(color);
        // Anchor 0 places the text's top-left at the position.
        g.drawString(text, posX, posY, 0);
        // After 10 draws the label sits 50 pixels above its start.
        posY -= 5;
    }
}
