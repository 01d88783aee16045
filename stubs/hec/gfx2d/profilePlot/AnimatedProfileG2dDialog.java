/*
 * Stand-in for the maker's class hec.gfx2d.profilePlot.AnimatedProfileG2dDialog (not obtainable).
 * Own code, written from the callers: a plot window of profiles (ProfileDataG2dObjects) with a
 * time slider and a Play button that steps through the records. The stand-in draws no
 * annotations: the annotation list and the image and stacking flags are kept only.
 */
package hec.gfx2d.profilePlot;

import hec.gfx2d.G2dDialog;
import hec.heclib.util.HecTime;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.Timer;


public abstract class AnimatedProfileG2dDialog extends G2dDialog {

	protected Vector _annotations;
	protected boolean _allowImages;
	protected boolean _stackAnnotations;
	private final List<ProfileDataG2dObject> _profiles = new ArrayList<>();
	private final JSlider _slider = new JSlider();
	private final JLabel _timeLabel = new JLabel(" ");
	private final Timer _timer = new Timer(250, e -> step());

	public AnimatedProfileG2dDialog(Frame parent, String title, boolean modal, Vector profileDatas,
			Vector annotations, boolean allowImages, boolean stackAnnotations) {
		super(parent, title, modal, profileDatas, null);
		_annotations = annotations;
		_allowImages = allowImages;
		_stackAnnotations = stackAnnotations;
		int records = 0;
		if (profileDatas != null) {
			for (Object data : profileDatas) {
				if (data instanceof ProfileDataG2dObject) {
					_profiles.add((ProfileDataG2dObject) data);
					records = Math.max(records, ((ProfileDataG2dObject) data).getRecords().getRecordCount());
				}
			}
		}
		_slider.setMinimum(0);
		_slider.setMaximum(Math.max(0, records - 1));
		_slider.setValue(0);
		_slider.addChangeListener(e -> showRecord(_slider.getValue()));
		JButton play = new JButton("Play");
		play.addActionListener(e -> {
			if (_timer.isRunning()) {
				_timer.stop();
				play.setText("Play");
			} else {
				_timer.start();
				play.setText("Stop");
			}
		});
		JPanel controls = new JPanel(new BorderLayout(6, 0));
		controls.add(play, BorderLayout.WEST);
		controls.add(_slider, BorderLayout.CENTER);
		controls.add(_timeLabel, BorderLayout.EAST);
		getContentPane().add(controls, BorderLayout.SOUTH);
		showRecord(0);
	}

	private void step() {
		_slider.setValue(_slider.getValue() < _slider.getMaximum() ? _slider.getValue() + 1 : 0);
	}

	private void showRecord(int record) {
		for (ProfileDataG2dObject profile : _profiles) {
			profile.setCurrentRecord(record);
		}
		if (!_profiles.isEmpty() && _profiles.get(0).getRecords().getRecordCount() > record) {
			HecTime time = _profiles.get(0).getRecords().getTime(record);
			_timeLabel.setText(time != null ? time.dateAndTime(4) : " ");
		}
		getPlotpanel().repaint();
	}
}
