/*
 * The colour swatches of the editor's colour pages, as 20-float android ColorMatrix arrays (rows
 * R', G', B', A' of 5 values each). color[position] is applied by cell `position` of a tips-22
 * page (assets/xml/color1.xml); its cell 0 opens the picker dialog, so color[0] is the identity and
 * is only matched, never applied. colorf[position - 1] is applied by cell `position` of the tips-21
 * page (assets/xml/color2.xml). Every swatch "paints" the layer: each pixel's RGB becomes the
 * swatch colour and its alpha is kept, so the swatch cell images (assets/icon/color/c1_NN.png,
 * c2_NN.png) show the exact colour. Rows are distinct because ViewPageAdapter.getColorPos matches
 * a saved colour by exact float equality.
 */
package com.garderio.pengSweetLolitaAvatar.utils;

public class ColorList {
    public static float[][] color = {
            // 0: picker cell (identity)
            {1, 0, 0, 0, 0, 0, 1, 0, 0, 0, 0, 0, 1, 0, 0, 0, 0, 0, 1, 0},
            // 1: red #E61E28
            {0, 0, 0, 0, 230, 0, 0, 0, 0, 30, 0, 0, 0, 0, 40, 0, 0, 0, 1, 0},
            // 2: orange #FF8C00
            {0, 0, 0, 0, 255, 0, 0, 0, 0, 140, 0, 0, 0, 0, 0, 0, 0, 0, 1, 0},
            // 3: yellow #FFDC00
            {0, 0, 0, 0, 255, 0, 0, 0, 0, 220, 0, 0, 0, 0, 0, 0, 0, 0, 1, 0},
            // 4: green #28B43C
            {0, 0, 0, 0, 40, 0, 0, 0, 0, 180, 0, 0, 0, 0, 60, 0, 0, 0, 1, 0},
            // 5: cyan #00BED2
            {0, 0, 0, 0, 0, 0, 0, 0, 0, 190, 0, 0, 0, 0, 210, 0, 0, 0, 1, 0},
            // 6: blue #1E50DC
            {0, 0, 0, 0, 30, 0, 0, 0, 0, 80, 0, 0, 0, 0, 220, 0, 0, 0, 1, 0},
            // 7: purple #8C32C8
            {0, 0, 0, 0, 140, 0, 0, 0, 0, 50, 0, 0, 0, 0, 200, 0, 0, 0, 1, 0},
            // 8: pink #FF69B4
            {0, 0, 0, 0, 255, 0, 0, 0, 0, 105, 0, 0, 0, 0, 180, 0, 0, 0, 1, 0},
    };

    public static float[][] colorf = {
            // cell 1: crimson #C8143C
            {0, 0, 0, 0, 200, 0, 0, 0, 0, 20, 0, 0, 0, 0, 60, 0, 0, 0, 1, 0},
            // cell 2: royal blue #4169E1
            {0, 0, 0, 0, 65, 0, 0, 0, 0, 105, 0, 0, 0, 0, 225, 0, 0, 0, 1, 0},
            // cell 3: forest green #228B22
            {0, 0, 0, 0, 34, 0, 0, 0, 0, 139, 0, 0, 0, 0, 34, 0, 0, 0, 1, 0},
            // cell 4: gold #FFBE00
            {0, 0, 0, 0, 255, 0, 0, 0, 0, 190, 0, 0, 0, 0, 0, 0, 0, 0, 1, 0},
            // cell 5: violet #9400D3
            {0, 0, 0, 0, 148, 0, 0, 0, 0, 0, 0, 0, 0, 0, 211, 0, 0, 0, 1, 0},
            // cell 6: charcoal #323232
            {0, 0, 0, 0, 50, 0, 0, 0, 0, 50, 0, 0, 0, 0, 50, 0, 0, 0, 1, 0},
    };
}
