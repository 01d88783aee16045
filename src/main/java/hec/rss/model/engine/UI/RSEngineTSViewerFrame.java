/*
 * Builds a Swing window for stepping through engine time series shown by an RSEngineTSViewerPanel.
 * The panel fills the top left. A horizontal scroll bar below it moves through time series, and a
 * vertical one beside it moves through steps. A button row and an Action menu both send play,
 * pause, next, previous, last and reset to the panel. setScrollBounds copies the panel's offsets,
 * totals and page sizes into the scroll bars, and both scroll listeners are given the frame
 * itself.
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

public class RSEngineTSViewerFrame extends RmaJFrame
{
    /**
     * Created in buildComponents, so it is null until the constructor has called that.
     */
    RSEngineTSViewerPanel _viewerPanel;
    JScrollBar _xScrollBar;
    JScrollBar _yScrollBar;
    
    /** Creates a new instance of RSEngineTSViewerFrame */
    public RSEngineTSViewerFrame(int computeType)
    {
        // computeType indexes COMPUTE_TYPE_NAME, so a value outside that array throws before any
        // component exists.
        this.setTitle("RSEngine TS Viewer - Compute Type " + RssRun.COMPUTE_TYPE_NAME[computeType]);
        buildComponents();
        // buildComponents must run first because it creates the panel and both scroll bars that
        // these calls use; the panel also gets a link back to this frame.
        _viewerPanel.setViewerFrame(this);
        // Set after the pack at the end of buildComponents, so this fixed 800 by 600 size at (400,
        // 400) replaces the packed size.
        this.setBounds(400,400,800,600);
        setScrollBounds();
    }
    
    /** The engine whose series the viewer shows. */
    public void setEngine(ResSimEngine engine)
    {
        _viewerPanel.setEngine(engine);
        setScrollBounds();
    }
    
    public void setScrollBounds()
    {
        Dimension viewDim = new Dimension();
        Dimension gridDim = new Dimension();
        Dimension drawDim = new Dimension();
        int tsPerPage;
        int stepsPerPage;
        _viewerPanel.getDrawDimensions(viewDim, gridDim, drawDim);
        // The draw dimensions are used as counts, not pixels: width is the number of series shown
        // per page and height the number of steps.
        tsPerPage = drawDim.width;
        stepsPerPage = drawDim.height;
        // Each bar runs from 0 to the panel's total, with the visible count as extent; with 40
        // series, offset 10 and 12 per page, the thumb spans series 10 to 22.
        _xScrollBar.setValues(_viewerPanel.getTSOffset(), tsPerPage, 0, _viewerPanel.getTSCount());
        _yScrollBar.setValues(_viewerPanel.getStepOffset(), stepsPerPage, 0, _viewerPanel.getNumSteps());
    }
    
    private void buildComponents()
    {
        this.getContentPane().setLayout(new GridBagLayout());
        
        _viewerPanel = new RSEngineTSViewerPanel();
        // Row 0, column 0 with both weights 1, so the panel takes all extra space while the bars
        // keep their thickness.
        this.getContentPane().add(_viewerPanel, new GridBagConstraints(0,0,1,1,1.d,1.d,GridBagConstraints.NORTHWEST,
                GridBagConstraints.BOTH, new Insets(0,0,0,0), 0,0));
        
        // Starts with value 0, extent 10 and range 0 to 10 until setScrollBounds sets the real
        // bounds.
        _xScrollBar = new JScrollBar(JScrollBar.HORIZONTAL, 0, 10, 0, 10);
        this.getContentPane().add(_xScrollBar, new GridBagConstraints(0,1,1,1,1.d,0.d,GridBagConstraints.NORTHWEST,
                GridBagConstraints.HORIZONTAL, new Insets(0,0,0,0), 0,0));
        _xScrollBar.addAdjustmentListener(new XScrollListener(this));
        
        _yScrollBar = new JScrollBar(JScrollBar.VERTICAL, 0, 10, 0, 10);
        this.getContentPane().add(_yScrollBar, new GridBagConstraints(1,0,1,1,0.d,1.d,GridBagConstraints.NORTHWEST,
                GridBagConstraints.VERTICAL, new Insets(0,0,0,0), 0,0));
        _yScrollBar.addAdjustmentListener(new YScrollListener(this));
        
        RmaJPanel botPanel = new RmaJPanel();
        botPanel.setLayout(new GridBagLayout());

        // Each button calls one panel method; the same six actions are repeated as menu items
        // below.
        RmaJButton button = new RmaJButton("Play");
        button.addActionListener(new AbstractAction("Play")
        {
            @Override
            public void actionPerformed (ActionEvent e)
            {
                _viewerPanel.play();
            }
        });
        botPanel.add(button, new GridBagConstraints(0, 0, 1, 1, 0., 0.,
            GridBagConstraints.NORTHWEST, GridBagConstraints.NONE,
            new Insets(5, 5, 5, 5), 0, 0));

        button = new RmaJButton("Pause");
        button.addActionListener(new AbstractAction("Pause")
        {
            @Override
            public void actionPerformed (ActionEvent e)
            {
                _viewerPanel.pause();
            }
        });
        botPanel.add(button, new GridBagConstraints(1, 0, 1, 1, 0., 0.,
            GridBagConstraints.NORTHWEST, GridBagConstraints.NONE,
            new Insets(5, 5, 5, 5), 0, 0));

        button = new RmaJButton("Next");
        button.addActionListener(new AbstractAction("Next")
        {
            @Override
            public void actionPerformed (ActionEvent e)
            {
               _viewerPanel.next();
            }
        });
        botPanel.add(button, new GridBagConstraints(2, 0, 1, 1, 0., 0.,
            GridBagConstraints.NORTHWEST, GridBagConstraints.NONE,
            new Insets(5, 5, 5, 5), 0, 0));

        button = new RmaJButton("Previous");
        button.addActionListener(new AbstractAction("Previous")
        {
            @Override
            public void actionPerformed (ActionEvent e)
            {
              _viewerPanel.prev();
            }
        });
        botPanel.add(button, new GridBagConstraints(3, 0, 1, 1, 0., 0.,
            GridBagConstraints.NORTHWEST, GridBagConstraints.NONE,
            new Insets(5, 5, 5, 5), 0, 0));

        button = new RmaJButton("Last");
        button.addActionListener(new AbstractAction("Last")
        {
            @Override
            public void actionPerformed (ActionEvent e)
            {
               _viewerPanel.last();
            }
        });
        botPanel.add(button, new GridBagConstraints(4, 0, 1, 1, 0., 0.,
            GridBagConstraints.NORTHWEST, GridBagConstraints.NONE,
            new Insets(5, 5, 5, 5), 0, 0));

        button = new RmaJButton("Reset");
        button.addActionListener(new AbstractAction("Reset")
        {
            @Override
            public void actionPerformed (ActionEvent e)
            {
                _viewerPanel.reset();
            }
        });
        // Reset alone has horizontal weight 1, so its cell takes the row's extra width and the
        // buttons stay packed to the left.
        botPanel.add(button, new GridBagConstraints(5, 0, 1, 1, 1., 0.,
            GridBagConstraints.NORTHWEST, GridBagConstraints.NONE,
            new Insets(5, 5, 5, 5), 0, 0));
        this.getContentPane().add(botPanel, new GridBagConstraints(0, 2, 1, 1, 1., 0.,
        GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, 
        new Insets(0, 0, 0, 0), 0, 0));

        // The Action menu gives each of the six panel actions a single-letter accelerator, so the
        // viewer can be driven from the keyboard.
        JMenuBar menuBar = new JMenuBar();
        JMenu menu = new JMenu("Action");
        JMenuItem mi = new JMenuItem(new AbstractAction("Play")
        {
            @Override
            public void actionPerformed(ActionEvent e)
            {
                 _viewerPanel.play();
            }
        });
        mi.setAccelerator(KeyStroke.getKeyStroke("Q"));
        menu.add(mi);
        mi = new JMenuItem(new AbstractAction("Pause")
        {
            @Override
            public void actionPerformed(ActionEvent e)
            {
                 _viewerPanel.pause();
            }
        });
        mi.setAccelerator(KeyStroke.getKeyStroke("E"));
        menu.add(mi);
        mi = new JMenuItem(new AbstractAction("Next")
        {
            @Override
            public void actionPerformed(ActionEvent e)
            {
                 _viewerPanel.next();
            }
        });
        mi.setAccelerator(KeyStroke.getKeyStroke("W"));
        menu.add(mi);
        mi = new JMenuItem(new AbstractAction("Previous")
        {
            @Override
            public void actionPerformed(ActionEvent e)
            {
                 _viewerPanel.prev();
            }
        });
        mi.setAccelerator(KeyStroke.getKeyStroke("S"));
        menu.add(mi);
        mi = new JMenuItem(new AbstractAction("Last")
        {
            @Override
            public void actionPerformed(ActionEvent e)
            {
                 _viewerPanel.last();
            }
        });
        mi.setAccelerator(KeyStroke.getKeyStroke("L"));
        menu.add(mi);
        mi = new JMenuItem(new AbstractAction("Reset")
        {
            @Override
            public void actionPerformed(ActionEvent e)
            {
                _viewerPanel.reset();
            }
        });
        mi.setAccelerator(KeyStroke.getKeyStroke("R"));
        menu.add(mi);
        menuBar.add(menu);
        this.setJMenuBar(menuBar);
        // Packs to preferred sizes; the constructor then overrides the size with setBounds.
        this.pack();
    }
}
