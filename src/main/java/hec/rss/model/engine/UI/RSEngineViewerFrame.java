/*
 * Builds a viewer window around an RSEngineViewerPanel, with a horizontal and a vertical scroll
 * bar beside it, a row of buttons below it and an Action menu that repeats the same six commands.
 * The buttons and menu items only forward to the panel's play, pause, next, prev, last and reset
 * methods. Each scroll bar gets a listener built with this frame, while setScrollBounds copies the
 * panel's offsets and counts onto the bars. The constructor's order matters, since the panel must
 * exist before it can be linked back to the frame and before the bars can be sized.
 */
package hec.rss.model.engine.UI;

import hec.rss.model.RssRun;
import hec.rss.model.engine.ResSimEngine;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JScrollBar;
import javax.swing.KeyStroke;

import rma.swing.RmaJButton;
import rma.swing.RmaJFrame;
import rma.swing.RmaJPanel;

public class RSEngineViewerFrame extends RmaJFrame   {
	RSEngineViewerPanel _viewerPanel;
	JScrollBar _xScrollBar,
		_yScrollBar;

	/**
	 * The compute type is used as an index into RssRun.COMPUTE_TYPE_NAME for the title, so it must
	 * be a valid index into that array.
	 */
	public RSEngineViewerFrame( int computeType)  {
		setTitle( "RSEngine Viewer - Compute Type " + RssRun.COMPUTE_TYPE_NAME[ computeType]);
		buildComponents();
		// Runs after buildComponents because _viewerPanel is still null until buildComponents has
		// run.
		_viewerPanel.setViewerFrame( this);
		// Placed after the pack call inside buildComponents, so this fixed 800 by 600 size
		// replaces the packed size.
		setBounds( 400, 400, 800, 600);
		// Runs last, so the bar extents are taken from the panel's draw dimensions once the frame
		// has its final bounds.
		setScrollBounds();
	}

	/**
	 * Grid layout has the panel at (0,0) taking all spare space, the horizontal bar at (0,1) under
	 * it, the vertical bar at (1,0) to its right and the button row at (0,2).
	 */
	private void buildComponents() {
		getContentPane().setLayout( new GridBagLayout());
		_viewerPanel = new RSEngineViewerPanel();
		getContentPane().add( _viewerPanel,
			new GridBagConstraints( 0, 0, 1, 1, 1.0, 1.0,
			GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH,
			new Insets( 0, 0, 0, 0), 0, 0));

		// The value 0, extent 10 and range 0 to 10 fill the whole track and are overwritten when
		// setScrollBounds runs.
		_xScrollBar = new JScrollBar( JScrollBar.HORIZONTAL, 0, 10, 0, 10);
		getContentPane().add( _xScrollBar,
			new GridBagConstraints( 0, 1, 1, 1, 1.0, 0.0,
			GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
			new Insets( 0, 0, 0, 0), 0, 0));
		_xScrollBar.addAdjustmentListener( new DataSourceActionListener( RSEngineViewerFrame.this));

		_yScrollBar = new JScrollBar( JScrollBar.VERTICAL, 0, 10, 0, 10);
		getContentPane().add( _yScrollBar,
			new GridBagConstraints( 1, 0, 1, 1, 0.0, 1.0,
			GridBagConstraints.NORTHWEST, GridBagConstraints.VERTICAL,
			new Insets( 0, 0, 0, 0), 0, 0));
		_yScrollBar.addAdjustmentListener( new OperationEvaluator( RSEngineViewerFrame.this));

		RmaJPanel buttonPanel = new RmaJPanel();
		buttonPanel.setLayout( new GridBagLayout());
		RmaJButton b = new RmaJButton( "Play");
		b.addActionListener( new AbstractAction( "Play") {
			public void actionPerformed( ActionEvent e) {
				_viewerPanel.play();
			}
		});
		buttonPanel.add( b,
			new GridBagConstraints( 0, 0, 1, 1, 0.0, 0.0,
			GridBagConstraints.NORTHWEST, GridBagConstraints.NONE,
			new Insets( 5, 5, 5, 5), 0, 0));
		b = new RmaJButton( "Pause");
		b.addActionListener( new AbstractAction( "Pause") {
			public void actionPerformed( ActionEvent e) {
				_viewerPanel.pause();
			}
		});
		buttonPanel.add( b,
			new GridBagConstraints( 1, 0, 1, 1, 0.0, 0.0,
			GridBagConstraints.NORTHWEST, GridBagConstraints.NONE,
			new Insets( 5, 5, 5, 5), 0, 0));
		b = new RmaJButton( "Next");
		b.addActionListener( new AbstractAction( "Next") {
			public void actionPerformed( ActionEvent e) {
				_viewerPanel.next();
			}
		});
		buttonPanel.add( b,
			new GridBagConstraints( 2, 0, 1, 1, 0.0, 0.0,
			GridBagConstraints.NORTHWEST, GridBagConstraints.NONE,
			new Insets( 5, 5, 5, 5), 0, 0));
		b = new RmaJButton( "Previous");
		b.addActionListener( new AbstractAction( "Previous") {
			public void actionPerformed( ActionEvent e) {
				_viewerPanel.prev();
			}
		});
		buttonPanel.add( b,
			new GridBagConstraints( 3, 0, 1, 1, 0.0, 0.0,
			GridBagConstraints.NORTHWEST, GridBagConstraints.NONE,
			new Insets( 5, 5, 5, 5), 0, 0));
		b = new RmaJButton( "Last");
		b.addActionListener( new AbstractAction( "Last") {
			public void actionPerformed( ActionEvent e) {
				_viewerPanel.last();
			}
		});
		// Last and Reset are the only buttons with weightx 1.0, so any extra row width is split
		// between their two cells rather than spread over all six.
		buttonPanel.add( b,
			new GridBagConstraints( 4, 0, 1, 1, 1.0, 0.0,
			GridBagConstraints.NORTHWEST, GridBagConstraints.NONE,
			new Insets( 5, 5, 5, 5), 0, 0));
		b = new RmaJButton( "Reset");
		b.addActionListener( new AbstractAction( "Reset") {
			public void actionPerformed( ActionEvent e) {
				_viewerPanel.reset();
			}
		});
		buttonPanel.add( b,
			new GridBagConstraints( 5, 0, 1, 1, 1.0, 0.0,
			GridBagConstraints.NORTHWEST, GridBagConstraints.NONE,
			new Insets( 5, 5, 5, 5), 0, 0));

		getContentPane().add( buttonPanel, new GridBagConstraints( 0, 2, 1, 1, 1.0, 0.0,
			GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH,
			new Insets( 0, 0, 0, 0), 0, 0));

		JMenuBar menuBar = new JMenuBar();
		JMenu fileMenu = new JMenu( "Action");
		// Each menu item repeats a button's action and adds a single-key accelerator.
		JMenuItem miPlay = new JMenuItem( new AbstractAction( "Play") {
			public void actionPerformed( ActionEvent e) {
				_viewerPanel.play();
			}
		});
		miPlay.setAccelerator( KeyStroke.getKeyStroke( "Q"));
		fileMenu.add( miPlay);
		JMenuItem miPause = new JMenuItem( new AbstractAction( "Pause") {
			public void actionPerformed( ActionEvent e) {
				_viewerPanel.pause();
			}
		});
		miPause.setAccelerator( KeyStroke.getKeyStroke( "E"));
		fileMenu.add( miPause);
		JMenuItem miNext = new JMenuItem( new AbstractAction( "Next") {
			public void actionPerformed( ActionEvent e) {
				_viewerPanel.next();
			}
		});
		miNext.setAccelerator( KeyStroke.getKeyStroke( "W"));
		fileMenu.add( miNext);
		JMenuItem miPrevious = new JMenuItem( new AbstractAction( "Previous") {
			public void actionPerformed( ActionEvent e) {
				_viewerPanel.prev();
			}
		});
		miPrevious.setAccelerator( KeyStroke.getKeyStroke( "S"));
		fileMenu.add( miPrevious);
		JMenuItem miLast = new JMenuItem( new AbstractAction( "Last") {
			public void actionPerformed( ActionEvent e) {
				_viewerPanel.last();
			}
		});
		miLast.setAccelerator( KeyStroke.getKeyStroke( "L"));
		fileMenu.add( miLast);
		JMenuItem miReset = new JMenuItem( new AbstractAction( "Reset") {
			public void actionPerformed( ActionEvent e) {
				_viewerPanel.reset();
			}
		});
		miReset.setAccelerator( KeyStroke.getKeyStroke( "R"));
		fileMenu.add( miReset);
		menuBar.add( fileMenu);
		setJMenuBar( menuBar);
		// Sizes the frame to its preferred layout, although the constructor then sets fixed
		// bounds.
		pack();
	}

	/** The engine whose recorded events the viewer shows. */
	public void setEngine( ResSimEngine engine) {
		_viewerPanel.setEngine( engine);
		setScrollBounds();
	}

	/**
	 * Fills three Dimension objects from the panel but reads only dSize, whose width is the number
	 * of visible functions and whose height is the number of visible steps.
	 */
	public void setScrollBounds() {
		Dimension rect = new Dimension();
		Dimension dimen = new Dimension();
		Dimension dSize = new Dimension();
		_viewerPanel.getDrawDimensions( rect, dimen, dSize);
		int visibleFuncLen = dSize.width,
			visibleStepLen = dSize.height;
		// JScrollBar.setValues takes value, extent, min and max; with 50 functions, 10 visible and
		// offset 5, the thumb covers 5 to 15 of the range 0 to 50.
		_xScrollBar.setValues( _viewerPanel.getFuncOffset(), visibleFuncLen, 0, _viewerPanel.getFuncCount());
		_yScrollBar.setValues( _viewerPanel.getStepOffset(), visibleStepLen, 0, _viewerPanel.getNumSteps());
	}
}
