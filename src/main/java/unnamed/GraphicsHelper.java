/*
 * Loads six board pictures and an ok marker and resamples each to the tile size of the static
 * GameCanvas.board, so that board must exist before the two-argument constructor runs. The
 * marker's spot is picked at random among tile offsets 1, 3 and 5 from the board origin and kept
 * in static fields shared by every instance; draw paints only that marker. Static helpers resample
 * images by area averaging, build a single-colour fill image, wrap text on spaces with a #
 * line-break marker, and produce bounded random numbers.
 */
package unnamed;

import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public class GraphicsHelper {
    private Image[] images;
    private Image okImage;
    private Sprite okSprite;
    private int xPositions[];
    private int yPositions[];
    /**
     * Static, so every instance, and any other class reading them, sees the marker's last chosen
     * top-left position.
     */
    public static int spriteX;
    public static int spriteY;
    /**
     * Set on each two-argument construction to a draw from randomInt(0, 6), which is meant as an
     * index into the six images.
     */
    public static int currentIndex;
    private int cellWidth;
    private int cellHeight;

    private String[] imagePaths;

    Sprite[] sprites;

    public GraphicsHelper(int width, int height) {
        imagePaths = new String[]{
                "/game/Red Fish.png",
                "/game/fish-icon.png",
                "/game/fish_256.png",
                "/game/1.png",
                "/game/2.png",
                "/game/3.png"
        };
        images = new Image[imagePaths.length];
        sprites  = new Sprite[imagePaths.length];
        loadImages();
        currentIndex = randomInt(0, 6);
    }

    private void loadImages() {


        // Each picture is scaled to three tiles wide by one tall and cut into three frames one
        // tile wide. For example, 16-pixel tiles give a 48x16 image holding three 16x16 frames.
        cellWidth = GameCanvas.board.getTileWidth() * 3;
        cellHeight = GameCanvas.board.getTileHeight();

        try {
            for (int i = 0; i < imagePaths.length; i++) {
                images[i] = Image.createImage(imagePaths[i]);
                images[i] = scaleImage(images[i], cellWidth, cellHeight);
                sprites[i] = new Sprite(images[i], cellWidth/3, cellHeight);
            }

            okImage = Image.createImage("/keypad/ok.png");
            // The marker is scaled to exactly one tile, so it covers a single grid cell.
            okImage = scaleImage(okImage, GameCanvas.board.getTileWidth(), cellHeight);
            okSprite = new Sprite(okImage);

            xPositions = new int[imagePaths.length];
            yPositions = new int[imagePaths.length];

            // Entries 0-2 and entries 3-5 hold the same diagonal offsets: 1, 3 and 5 tiles from
            // the board origin.
            xPositions[0] = GameCanvas.board.getOriginX() + GameCanvas.board.getTileWidth();
            yPositions[0] = GameCanvas.board.getOriginY() + GameCanvas.board.getTileHeight();
            xPositions[1] = GameCanvas.board.getOriginX() + 3 * GameCanvas.board.getTileWidth();
            yPositions[1] = GameCanvas.board.getOriginY() + 3 * GameCanvas.board.getTileHeight();
            xPositions[2] = GameCanvas.board.getOriginX() + 5 * GameCanvas.board.getTileWidth();
            yPositions[2] = GameCanvas.board.getOriginY() + 5 * GameCanvas.board.getTileHeight();

            xPositions[3] = GameCanvas.board.getOriginX() + GameCanvas.board.getTileWidth();
            xPositions[4] = GameCanvas.board.getOriginX() + 3 * GameCanvas.board.getTileWidth();
            xPositions[5] = GameCanvas.board.getOriginX() + 5 * GameCanvas.board.getTileWidth();
            yPositions[3] = GameCanvas.board.getOriginY() + GameCanvas.board.getTileHeight();
            yPositions[4] = GameCanvas.board.getOriginY() + 3 * GameCanvas.board.getTileHeight();
            yPositions[5] = GameCanvas.board.getOriginY() + 5 * GameCanvas.board.getTileHeight();

            // X and Y come from separate random indices, so the marker can land on any of nine
            // cells, not only the diagonal. With origin (10,20) and 16-pixel tiles, x is 26, 58 or
            // 90 and y is 36, 68 or 100.
            spriteX = xPositions[GraphicsHelper.randomInt(0, 6)];
            spriteY = yPositions[GraphicsHelper.randomInt(0, 6)];

        } catch (Exception e) {
        }
    }

    public void draw(Graphics g) {

        // A Sprite's reference pixel is its top-left corner unless it is redefined, so this puts
        // the marker's corner on the chosen spot.
        okSprite.setRefPixelPosition(spriteX, spriteY);
        okSprite.paint(g);

    }

    public GraphicsHelper() {
        super();
    }

    /**
     * Integer division truncates, so percent(7, 50) is 3; the product number*percent must also fit
     * in an int.
     */
    public static int percent(int number, int percent) {
        return number * percent / 100;
    }

    // Area-averaging resample with 1/16 sub-pixel precision, weighting colours by alpha
    public static Image scaleImage(Image src, int newWidth, int newHeight) {
        final int scale_bits = 4;
        final int afrac = (1 << scale_bits) - 1;
        final int scale_width = (1 << scale_bits);

        // The whole source is read once into a row-major ARGB array, indexed by x + y*width.
        int[] inPixels = new int[src.getHeight() * src.getWidth()];
        src.getRGB(inPixels, 0, src.getWidth(), 0, 0, src.getWidth(), src.getHeight());
        int[] outpix = new int[newWidth * newHeight];

        int width = src.getWidth();
        int[] xpoints = new int[newWidth + 1];
        // Destination edge i maps to source coordinate i*width/newWidth, counted in sixteenths of
        // a pixel. Shrinking width 10 to 4 gives edges 0, 40, 80, 120 and 160.
        for (int i = 0; i <= newWidth; i++) {
            xpoints[i] = (i * width << scale_bits) / newWidth;
        }
        int[] xmap1 = new int[newWidth];
        int[] xmap2 = new int[newWidth];
        // For each column, xmap1 is the covered share of its first source pixel and xmap2 the
        // covered share of its last. Column 1 spans 40 to 80, so source pixel 2 gets weight
        // 16-8=8, pixels 3 and 4 get the full 16, and pixel 5 gets 0 and is skipped.
        for (int x = 0; x < newWidth; x++) {
            xmap1[x] = scale_width - (xpoints[x] & afrac);
            xmap2[x] = xpoints[x + 1] & afrac;
        }
        int height = src.getHeight();
        int[] ypoints = new int[newHeight + 1];
        for (int i = 0; i <= newHeight; i++) {
            ypoints[i] = (i * height << scale_bits) / newHeight;
        }

        for (int y = 0; y < newHeight; y++) {
            int posy1 = ypoints[y];
            int posy2 = ypoints[y + 1];
            int source_y1 = posy1 >>> scale_bits;
            int source_y2 = posy2 >>> scale_bits;
            // yfrac1 is the weight of the span's first source row; yfrac2 is reused in the loop
            // below as the current row's weight.
            int yfrac1 = scale_width - (posy1 & afrac);
            int yfrac2 = posy2 & afrac;
            for (int x = 0; x < newWidth; x++) {
                int posx1 = xpoints[x];
                int posx2 = xpoints[x + 1];
                int source_x1 = posx1 >>> scale_bits;
                int source_x2 = posx2 >>> scale_bits;
                int srcpixel;
                int a = 0;
                int sumr = 0;
                int sumg = 0;
                int sumb = 0;
                int suma = 0;
                int tot_area = 0;
                int p, sy, sx, xfrac1, xfrac2;
                for (sy = source_y1; sy <= source_y2; sy++) {
                    // When a span starts and ends in the same source row, its weight is the span
                    // length. Enlarging height 2 to 5 gives edges 0, 6, 12, 19, 25 and 32, so
                    // destination row 0 takes source row 0 at weight 6.
                    if (source_y1 == source_y2) {
                        yfrac2 = posy2 - posy1;
                        yfrac1 = yfrac2;
                    } else {
                        if (sy == source_y1) {
                            yfrac2 = yfrac1;
                        } else if (sy == source_y2) {
                            yfrac2 = posy2 & afrac;
                        } else {
                            yfrac2 = scale_width;
                        }
                    }
                    if (yfrac2 == 0) continue;
                    for (sx = source_x1; sx <= source_x2; sx++) {
                        if (source_x1 == source_x2) {
                            xfrac1 = posx2 - posx1;
                            xfrac2 = xfrac1;
                        } else {
                            if (sx == source_x1) {
                                xfrac2 = xmap1[x];
                            } else if (sx == source_x2) {
                                xfrac2 = xmap2[x];
                            } else {
                                xfrac2 = scale_width;
                            }
                        }
                        if (xfrac2 == 0) continue;
                        // The weight is the overlapped area in 1/256-pixel units; a fully covered
                        // source pixel counts 16*16 = 256.
                        p = xfrac2 * yfrac2;
                        // Area is added before the alpha test, so fully transparent pixels still
                        // lower the output alpha.
                        tot_area += p;
                        srcpixel = inPixels[sx + sy * src.getWidth()];
                        a = (srcpixel) >>> 24;
                        if (a == 0) continue;
                        a *= p;
                        suma += a;
                        // Colours are weighted by alpha times area, so transparent pixels add
                        // nothing to the colour average.
                        sumr += a * ((srcpixel >>> (16)) & 0xff);
                        sumg += a * ((srcpixel >>> (8)) & 0xff);
                        sumb += a * (srcpixel & 0xff);
                    }
                }
                int v = 0;
                // Output alpha is the area-averaged alpha, and each channel is the alpha-weighted
                // average colour. If every covered pixel has alpha 0, the output pixel stays 0.
                if (suma > 0) {
                    v = (suma / tot_area);
                    sumr /= suma;
                    sumg /= suma;
                    sumb /= suma;
                }
                outpix[x + y * newWidth] = sumb | (sumg << 8) | (sumr << 16) | (v << 24);
            }
        }
        // Passing true makes the computed alpha byte part of the image.
        return Image.createRGBImage(outpix, newWidth, newHeight, true);
    }

    public static Image createBlankImage(int width, int height) {
        int[] rgbData = new int[width * height];
        // Counts down from the last index to 0; an empty array is left untouched.
        for (int i = rgbData.length; i-- != 0; ) {
            // Every pixel gets the same ARGB value, and the true flag below keeps its alpha byte.
            rgbData[i] = 0x550000FF;
        }
        return Image.createRGBImage(rgbData, width, height, true);
    }
    /**
     * Splits the text on single spaces and fills each line while the measured word widths, plus
     * one space width between words, stay within aWidth less 5 pixels. A word followed by a space
     * and # ends its line, and the # is dropped, so "ab #cd" gives "ab" and "cd". Empty text
     * yields an empty array.
     */
    public static String[] wrapText(String aText, Font aFont, int aWidth) {
        String mLookAhead = "";
        String mDelimiter = "#";
        aWidth = aWidth - 5;
        Vector mResultVector = new Vector();
        StringBuffer mTextBuffer = new StringBuffer();
        int mStart = 0;
        int mEnd = aText.indexOf(' ');
        if (mEnd == -1) mEnd = aText.length();
        int mTextWidth = 0;
        String mTextLine;
        int mWordLength;
        int mSpaceWidth = aFont.stringWidth(" ");
        while (mEnd != -1) {
            mTextLine = aText.substring(mStart, mEnd);
            // The look-ahead is the character after the space, or empty when the text ends first.
            if (mEnd < aText.length() - 1){
                mLookAhead = aText.substring(mEnd + 1, mEnd + 2);
            } else {
                mLookAhead = "";
            }
            mLookAhead.trim();
            mWordLength = aFont.stringWidth(mTextLine);
            mTextWidth += mWordLength;
            if (mTextBuffer.length() > 0) {
                mTextWidth += mSpaceWidth;
            }
            // A line is emitted for width only when the buffer already holds a word. A first word
            // wider than the limit is therefore kept whole on its own line.
            if ((mTextBuffer.length() > 0 && mTextWidth > aWidth) || (mDelimiter.equalsIgnoreCase(mLookAhead))) {
                if (mDelimiter.equalsIgnoreCase(mLookAhead)) mTextBuffer.append(mTextLine);
                mResultVector.addElement(mTextBuffer.toString());
                mTextBuffer.setLength(0);
                if (!mDelimiter.equalsIgnoreCase(mLookAhead)) mTextBuffer.append(mTextLine);
                // The running width restarts from the word that now begins the buffer.
                mTextWidth = mWordLength;
            } else {
                if (mTextBuffer.length() > 0) {
                    mTextBuffer.append(' ');
                }
                mTextBuffer.append(mTextLine);
            }
            // This is the only exit from the loop: mEnd is set to the text length when no further
            // space exists, so it is never -1 here.
            if(mEnd == aText.length()){
                break;
            }
            if (mDelimiter.equalsIgnoreCase(mLookAhead)) {
                // Skips both the space and the # marker.
                mStart = mEnd + 2;
            } else{
                mStart = mEnd + 1;
            }
            mEnd = aText.indexOf(' ', mStart);
            if (mEnd == -1) mEnd = aText.length();
        }
        if (mTextBuffer.length() > 0) {
            mResultVector.addElement(mTextBuffer.toString());
        }

        String[] mLineArray = new String[mResultVector.size()];
        mResultVector.copyInto(mLineArray);
        return mLineArray;

    }

    public static int randomInt(int lower, int upper) {
     Random random = new Random();
     // Adds lower to the random magnitude modulo upper-lower. For randomInt(0, 6), a draw of 20
     // gives 20 % 6 = 2. Equal bounds would divide by zero.
     return lower + Math.abs(random.nextInt()) % (upper-lower);
    }

}
