/*
 * The floating water-account plot (simulation mode, Water Accounts menu): how the water of the
 * first active reservoir's conservation pool is shared by the water accounts, step by step.
 * WaterAccountCurveBuilder makes the curves of the run (the conservation pool, each account with
 * an allocation, and the reservoir's default account). The time plot (_plotPanel) shows their
 * actual storage through the run; the slider under its viewport (_slider, kept aligned with the
 * viewport by SliderLayoutManager and SliderContainerResizeAdapter) picks a step, and the bucket
 * picture beside it shows that step: the pool as a 10 by 10 box filled with the default account's
 * water up to the pool's level, and one bucket per account, side by side, whose water floats on
 * the default water below it (from the excess up), its top at the pool's level while the account
 * holds less than the level.
 *
 * refreshData reads the run's results again (after a compute) and keeps the step.
 */
package hec.rss.client;

import hec.gfx2d.G2dLineProperties;
import hec.gfx2d.G2dPanel;
import hec.gfx2d.PlotLayout;
import hec.gfx2d.TimeSeriesDataSet;
import hec.gfx2d.ViewportLayout;
import hec.heclib.util.HecTime;
import hec.io.TimeSeriesContainer;
import hec.rss.model.RssRun;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSlider;

import rma.swing.RmaJDialog;

@SuppressWarnings("serial")
public class FloatingWaterAccountDialog extends RmaJDialog
{
	/** The side of the pool in the builder's bucket units. */
	private static final double SIDE = 10.0;

	G2dPanel _plotPanel = new G2dPanel();
	JSlider _slider = new JSlider(0, 0, 0);
	JPanel _sliderContainer = new JPanel();
	final JLabel _timeLabel = new JLabel(" ");
	final BucketPanel _bucketPanel = new BucketPanel();
	private RssRun _run;
	private WaterAccountCurveBuilder _builder;

	public FloatingWaterAccountDialog(Frame parent)
	{
		super(parent, "Floating Water Accounts", false);
		buildControls();
		setSize(900, 500);
		setLocation();
	}

	private void buildControls()
	{
		_sliderContainer.setLayout(new SliderLayoutManager(this));
		_sliderContainer.add(_slider);
		_slider.addChangeListener(e -> showStep(_slider.getValue()));
		_plotPanel.addComponentListener(new SliderContainerResizeAdapter(this));
		JPanel south = new JPanel(new BorderLayout());
		south.add(_sliderContainer, BorderLayout.NORTH);
		_timeLabel.setHorizontalAlignment(JLabel.CENTER);
		south.add(_timeLabel, BorderLayout.SOUTH);
		JPanel plot = new JPanel(new BorderLayout());
		plot.add(_plotPanel, BorderLayout.CENTER);
		plot.add(south, BorderLayout.SOUTH);
		_bucketPanel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
		getContentPane().setLayout(new BorderLayout());
		getContentPane().add(plot, BorderLayout.CENTER);
		getContentPane().add(_bucketPanel, BorderLayout.EAST);
	}

	/**
	 * Plots the water accounts of the run.
	 * @return false when the run has no active reservoir (the builder has said so), nothing shown
	 */
	public boolean fillDialog(RssRun run)
	{
		_run = run;
		setTitle("Floating Water Accounts - " + run.getName());
		WaterAccountCurveBuilder builder = new WaterAccountCurveBuilder(run);
		if (builder.getConservationCurve() == null || builder.getDefaultCurve() == null)
		{
			_builder = null;
			_plotPanel.clearPanel();
			_slider.setMaximum(0);
			_bucketPanel.repaint();
			return false;
		}
		_builder = builder;
		PlotLayout layout = new PlotLayout();
		ViewportLayout viewport = layout.addViewport();
		viewport.setAxisLabel("Y1", "Stor (%S)");
		viewport.setAxisLabel("X1", "");
		for (FloatingWaterAccountCurveData curve : builder.getAllCurves())
		{
			TimeSeriesDataSet actual = curve.getActualDataSet();
			if (actual != null && actual.getData() != null && actual.getData().values != null)
			{
				actual.setName(curve.getName());
				G2dLineProperties properties = new G2dLineProperties();
				properties._lineColor = curve.getColors().getLineColor();
				properties._lineWidth = 1.5f;
				viewport.addCurve("Y1", actual, properties);
			}
		}
		_plotPanel.buildComponents(layout);
		int steps = getStepCount();
		int step = Math.min(_slider.getValue(), Math.max(0, steps - 1));
		_slider.setMaximum(Math.max(0, steps - 1));
		_slider.setValue(step);
		showStep(step);
		_sliderContainer.doLayout();
		return true;
	}

	/** Reads the run's results again, keeping the step. */
	public void refreshData()
	{
		if (_run != null)
		{
			fillDialog(_run);
		}
	}

	/** The steps of the conservation pool's series. */
	int getStepCount()
	{
		TimeSeriesContainer tsc = conservationSeries();
		return tsc == null ? 0 : tsc.numberValues;
	}

	private TimeSeriesContainer conservationSeries()
	{
		if (_builder == null)
		{
			return null;
		}
		FloatingWaterAccountCurveData conservation = _builder.getConservationCurve();
		for (TimeSeriesDataSet data : new TimeSeriesDataSet[] {conservation.getMaxDataSet(), conservation.getActualDataSet()})
		{
			if (data != null && data.getData() != null && data.getData().times != null && data.getData().numberValues > 0)
			{
				return data.getData();
			}
		}
		return null;
	}

	/** Computes the buckets of the step and shows them with the step's time. */
	void showStep(int step)
	{
		TimeSeriesContainer tsc = conservationSeries();
		if (tsc == null || step >= tsc.numberValues)
		{
			_timeLabel.setText(" ");
			_bucketPanel.repaint();
			return;
		}
		_builder.updateCurveBuckets(step);
		_timeLabel.setText(new HecTime(tsc.times[step]).dateAndTime(4));
		_bucketPanel.repaint();
	}

	/** The picture of the buckets of the step shown (see the class comment). */
	final class BucketPanel extends JPanel
	{
		BucketPanel()
		{
			setPreferredSize(new Dimension(280, 300));
			setBackground(Color.WHITE);
		}

		@Override
		protected void paintComponent(Graphics g)
		{
			super.paintComponent(g);
			if (_builder == null)
			{
				return;
			}
			Graphics2D g2 = (Graphics2D) g.create();
			g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
			List<FloatingWaterAccountCurveData> legend = new ArrayList<>();
			legend.add(_builder.getDefaultCurve());
			legend.addAll(_builder.getAccountCurves());
			int lineHeight = g2.getFontMetrics().getHeight();
			int left = getInsets().left;
			int top = getInsets().top;
			int size = Math.max(10, Math.min(getWidth() - left - getInsets().right,
				getHeight() - top - getInsets().bottom - legend.size() * lineHeight - 10));
			double scale = size / SIDE;

			FloatingWaterAccountCurveData pool = _builder.getDefaultCurve();
			fill(g2, pool.getColors().getFillColor(), left, top, size, scale, 0, SIDE, 0, Math.min(SIDE, pool.getRemoval()));
			for (FloatingWaterAccountCurveData account : _builder.getAccountCurves())
			{
				double start = account.getBucketStart();
				double width = account.getBucketWidth();
				double height = account.getBucketHeight();
				double bottom = Math.min(height, account.getExcess());
				double water = Math.min(height, account.getExcess() + account.getRemoval());
				fill(g2, account.getColors().getFillColor(), left, top, size, scale, start, width, bottom, water);
				g2.setColor(account.getColors().getLineColor());
				g2.drawRect(left + (int) Math.round(start * scale), top + size - (int) Math.round(height * scale),
					(int) Math.round(width * scale), (int) Math.round(height * scale));
			}
			g2.setColor(_builder.getConservationCurve().getColors().getLineColor().darker());
			g2.drawRect(left, top, size, size);

			int y = top + size + 10;
			for (FloatingWaterAccountCurveData curve : legend)
			{
				g2.setColor(curve.getColors().getFillColor());
				g2.fillRect(left, y + 2, lineHeight - 4, lineHeight - 4);
				g2.setColor(Color.BLACK);
				g2.drawString(curve.getName(), left + lineHeight + 2, y + g2.getFontMetrics().getAscent());
				y += lineHeight;
			}
			g2.dispose();
		}

		/** Fills the part of the pool from x to x + width and from bottom to topValue (pool units). */
		private void fill(Graphics2D g2, Color color, int left, int top, int size, double scale, double x, double width,
			double bottom, double topValue)
		{
			if (topValue <= bottom || width <= 0)
			{
				return;
			}
			g2.setColor(color);
			int y1 = top + size - (int) Math.round(topValue * scale);
			int y2 = top + size - (int) Math.round(bottom * scale);
			g2.fillRect(left + (int) Math.round(x * scale), y1, (int) Math.round(width * scale), y2 - y1);
		}
	}
}
