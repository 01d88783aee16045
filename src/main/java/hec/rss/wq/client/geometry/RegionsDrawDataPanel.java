/*
 * Edits one RegionsDrawPropData for a fixed scale. The panel offers a color-ramp combo, a
 * transparency slider with a 0.0 to 1.0 field, a region-name check box, a font button, and a scale
 * image showing the chosen ramp. The constructor builds the components and then fills them from
 * the data. fillPanel can later load other data, and savePanel writes the controls back and saves
 * under the panel's scale. Listener objects and a task queued on the Swing event thread are given
 * this panel as their owner, and paintScale renders the selected ramp into the scale image.
 */
package hec.rss.wq.client.geometry;

import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Image;
import java.awt.Insets;
import java.awt.MediaTracker;
import java.awt.Toolkit;
import java.awt.image.ImageProducer;
import java.awt.image.MemoryImageSource;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.ComboBoxModel;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.SwingUtilities;

import rma.swing.RmaJCheckBox;
import rma.swing.RmaJComboBox;
import rma.swing.RmaJDecimalField;
import rma.swing.RmaJFontButton;
import rma.swing.list.RmaListModel;
import rma.util.ColorContour;
import rma.util.GrayscaleColorContour;
import rma.util.PrecipColorContour;
import rma.util.RGBColorContour;
import rma.util.TerrainColorContour;
import rma.util.WaterDepthColorContour;

public class RegionsDrawDataPanel extends JPanel {

    private RegionsDrawPropData _drawPropData;
    /**
     * Passed to save, so the settings are stored under the scale this panel was created for.
     */
    private final int _scale;
    RmaJComboBox<ColorContour> _colorContourRmaJComboBox;
    JSlider _transparencySlider;
    RmaJDecimalField _transparancyField;
    RmaJCheckBox _drawRegionName;
    RmaJFontButton _rmaJFontButton;
    ImageJPanel _imageJPanel;
    Map<Class, String> nameMap = new HashMap<>();
    boolean _keyTyped = false;

    public RegionsDrawDataPanel(RegionsDrawPropData drawPropData, int scale) {
        _drawPropData = drawPropData;
        _scale = scale;
        buildComponents();
        fillPanel();
    }

    /**
     * Requires _drawPropData to be set, since every line dereferences it.
     */
    public void savePanel() {

        _drawPropData.setColorContour((ColorContour) _colorContourRmaJComboBox.getSelectedItem());
        _drawPropData.setDrawName(_drawRegionName.isSelected());
        _drawPropData.setFont(_rmaJFontButton.getFont());
        // Transparency is taken from the slider, not the field; a slider value of 35 gives 0.35.
        // The field is then reset so both controls show the saved value.
        _drawPropData.setTransparency(_transparencySlider.getValue() / 100.0);
        _transparancyField.setValue(_drawPropData.getTransparency());
        _drawPropData.save(_scale);
    }
    
    //to be sure the range is set before use as well as pre-setting all valid
    //contour types
    private ColorContour configureContour(ColorContour contour) {
        // The preview uses a fixed 0 to 100 range. RegionMapGlyph sets its own range from the
        // region ids when it draws.
        contour.setMaxValue(100);
        contour.setMinValue(0);
        return contour;
    }

    /**
     * Replaces the edited data and refreshes every control from it.
     */
    public void fillPanel(RegionsDrawPropData drawPropData) {
        _drawPropData = drawPropData;
        fillPanel();
    }

    private void fillPanel() {
        // New contour instances are made on every fill, so the combo holds fresh objects and
        // matches the saved contour by class, not by identity.
        List<ColorContour> contourTypes = new ArrayList<>();
        contourTypes.add(configureContour(new RGBColorContour()));
        contourTypes.add(configureContour(new PrecipColorContour()));
        contourTypes.add(configureContour(new TerrainColorContour()));
        contourTypes.add(configureContour(new WaterDepthColorContour()));
        contourTypes.add(configureContour(new GrayscaleColorContour()));
        //used to show nice names for the color contours
        nameMap.put(RGBColorContour.class, "Red-Green-Blue");
        nameMap.put(PrecipColorContour.class, "Precipitation");
        nameMap.put(TerrainColorContour.class, "Terrain");
        nameMap.put(WaterDepthColorContour.class, "Water Depth");
        nameMap.put(GrayscaleColorContour.class, "Grayscale");
        
        // With no data, the combo keeps its empty model and the other controls keep their built-in
        // defaults.
        if (_drawPropData == null) return;

        ComboBoxModel<ColorContour> contourModel = new RmaListModel(false, contourTypes);
        _colorContourRmaJComboBox.setModel(contourModel);
        for (int i = 0; i < contourModel.getSize(); i++) {
            ColorContour contour = contourModel.getElementAt(i);
            // Selects the first entry whose class equals the saved contour's class or is a
            // superclass of it. If no entry matches, the combo's selection is left unchanged.
            if (contour.getClass().isAssignableFrom(_drawPropData.getColorContour().getClass())) {
                _colorContourRmaJComboBox.setSelectedIndex(i);
                break;
            }
        }
        

        _drawRegionName.setSelected(_drawPropData.getDrawName());
        _rmaJFontButton.setFont(_drawPropData.getFont());
        // Converts 0 to 1 into the slider's 0 to 100; for example, 0.25 becomes 25.
        _transparencySlider.setValue((int) Math.round(_drawPropData.getTransparency() * 100));
        _transparancyField.setValue(_drawPropData.getTransparency());
        // Repainting the scale is queued on the event thread instead of being done inside this
        // call.
        SwingUtilities.invokeLater(new RegionsPaintScaleTask(this));

    }

    private void buildComponents() {

        this.setLayout(new GridBagLayout());
        int row = 0;
        GridBagConstraints gbc = new GridBagConstraints(0, row, 1, 1, 0, 0,
                GridBagConstraints.WEST, GridBagConstraints.NONE,
                new Insets(5, 5, 0, 0), 0, 0);
        this.add(new JLabel("Color Ramp:"), gbc);

        _colorContourRmaJComboBox = new RmaJComboBox();
        _colorContourRmaJComboBox.setRenderer(new ContourComboBoxRenderer(this));
        _colorContourRmaJComboBox.addActionListener(new PaintScaleActionListener(this));

        _colorContourRmaJComboBox.setModifiable(true);

        gbc = new GridBagConstraints(1, row++, 1, 1, 0, 0,
                GridBagConstraints.WEST, GridBagConstraints.NONE,
                new Insets(5, 5, 0, 0), 0, 0);
        this.add( _colorContourRmaJComboBox, gbc);
        
        this.add(new JLabel("Transparency(0.0-1.0)"), new GridBagConstraints(0, row, 1, 1, 0, 0,
                GridBagConstraints.WEST, GridBagConstraints.NONE,
                new Insets(5, 5, 0, 0), 0, 0));
        JPanel jPanel = new JPanel(new GridBagLayout());
        this.add(jPanel, new GridBagConstraints(1, row++, 1, 1, 1, 0,
                GridBagConstraints.WEST, GridBagConstraints.NONE,
                new Insets(0, 0, 0, 0), 0, 0));
        // Horizontal slider with a range of 0 to 100 that starts at 0; each step is one hundredth
        // of transparency.
        _transparencySlider = new JSlider(0, 0, 100, 0);
        _transparencySlider.setSize(_transparencySlider.getPreferredSize());
        _transparencySlider.setMinimumSize(_transparencySlider.getPreferredSize());
        gbc = new GridBagConstraints(0, 1, 1, 1, 1, 0,
                GridBagConstraints.WEST, GridBagConstraints.NONE,
                new Insets(5, 5, 0, 0), 0, 0);
        jPanel.add( _transparencySlider, gbc);
        _transparancyField = new RmaJDecimalField();
        _transparancyField.setValue(0.0);
        _transparancyField.setMinimumSize(_transparancyField.getPreferredSize());
        gbc = new GridBagConstraints(2, 1, 1, 1, 0, 0,
                GridBagConstraints.WEST, GridBagConstraints.NONE,
                new Insets(5, 5, 0, 0), 25, 0);
        jPanel.add(_transparancyField, gbc);

        _drawRegionName = new RmaJCheckBox("Draw Region Name");
        gbc = new GridBagConstraints(0, 2, 1, 1, 0, 1,
                GridBagConstraints.WEST, GridBagConstraints.NONE,
                new Insets(5, 5, 0, 0), 0, 0);
        this.add(_drawRegionName, gbc);

        _rmaJFontButton = new RmaJFontButton("Font");
        gbc = new GridBagConstraints(1, 2, 1, 1, 0, 1,
                GridBagConstraints.WEST, GridBagConstraints.NONE,
                new Insets(5, 5, 0, 0), 0, 0);
        this.add(_rmaJFontButton, gbc);

        JPanel scalePanel = new JPanel(new GridBagLayout());
        // The scale preview sits in column 3 and spans four rows, stretching vertically beside the
        // controls.
        this.add(scalePanel, new GridBagConstraints(3, 0, 1, 4, 0, 1,
                GridBagConstraints.NORTHEAST, GridBagConstraints.VERTICAL,
                new Insets(5, 5, 5, 5), 0, 0));

        scalePanel.setBorder(BorderFactory.createTitledBorder("Scale"));

        _imageJPanel = new ScaleImagePanel(this);
        gbc = new GridBagConstraints(0, 0, 1, 1, 1, 1,
                GridBagConstraints.NORTHEAST, GridBagConstraints.BOTH,
                new Insets(1, 1, 1, 1), 0, 0);
        scalePanel.add(_imageJPanel, gbc);
        _transparencySlider.addChangeListener(new TransparencySliderListener(this));
        // Limits the field to 0.0 to 1.0, the same range the slider covers after dividing by 100.
        _transparancyField.setMinValue(0.0);
        _transparancyField.setMaxValue(1.0);
        _transparancyField.addKeyListener(new TransparencyKeyListener(this) );

    }

    /**
     * Requires data to be present. The data is reset first, so the refilled controls show the
     * defaults.
     */
    public void setToDefaults() {
        _drawPropData.setDefaults();
        fillPanel();
    }

    /**
     * Returns a copy of the edited data bound to the given scale, leaving this panel's data
     * untouched.
     */
    public RegionsDrawPropData copyData(int scale) {
        return RegionsDrawPropData.copyOf(scale, _drawPropData);
    }

    protected void paintScale() {
        final int imageWidth = _imageJPanel.getWidth();
        final int imageHeight = _imageJPanel.getHeight();
        int size = imageWidth * imageHeight;
        int[] pixels = new int[size];

        ColorContour colorContour = (ColorContour) _colorContourRmaJComboBox.getSelectedItem();
        // With nothing selected, a gray contour over 0 to 100 is used so the scale still paints.
        if (colorContour == null) {
            colorContour = new GrayColorContour(this);
            colorContour.setMinValue(0.0);
            colorContour.setMaxValue(100.0);
        }

        double maxValue = colorContour.getMaxValue();
        double minValue = colorContour.getMinValue();
        // Value step per pixel row. A height of 100 over 0 to 100 gives 1, so row 0 shows 100 and
        // row 99 shows 1.
        double threshold = (maxValue - minValue) / imageHeight;

        colorContour.getSaturation();
        colorContour.getBrightness();

        // fill each row of the image with the color for its value, top row is the max value
        int offset = 0;
        for (int i = 0; i < imageHeight; ++i) {
            double value = maxValue - (i * threshold);
            Color color = colorContour.getColor(value);

            for (int j = 0; j < imageWidth; ++j) {
                pixels[offset + j] = color.getRGB();
            }
            offset += imageWidth;
        }

        // Pixels are stored row by row, with a scan width equal to the image width.
        ImageProducer producer = new MemoryImageSource(imageWidth, imageHeight, pixels, 0, imageWidth);
        Image image = Toolkit.getDefaultToolkit().createImage(producer);
        MediaTracker tracker = new MediaTracker(this);
        tracker.addImage(image, 0);
        // Waits until the image is built before handing it to the panel. Any exception is ignored
        // and the image is set anyway.
        try {
            tracker.waitForID(0);
        } catch (Exception ee) {
        }
        _imageJPanel.setImage(image);
        _imageJPanel.repaint();
    }

}
