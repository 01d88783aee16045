/*
 * Opens an animated vertical profile plot of one subdomain read from an HDF5 results file.
 * showTestPlot wraps the file's profile records in a single profile data object and shows them in
 * a modal dialog with no annotation pairs and images turned off.
 */
package hec.rss.wq.client.results;

import hec.gfx2d.profilePlot.AnimatedProfileG2dDialog;
import hec.gfx2d.profilePlot.ProfileDataG2dObject;

import java.awt.Frame;
import java.io.File;
import java.io.IOException;
import java.util.Vector;

/**
 * Test class to use for creating and viewing vertical profile plots
 */
public class ProfilePlotDialog2 extends AnimatedProfileG2dDialog
{
    public ProfilePlotDialog2(Frame parent, String title, boolean modal, Vector vProfileDatas, Vector annoLogicPairList, boolean bAllowImages, boolean bStackAnno)
    {
        super(parent, title, modal, vProfileDatas, annoLogicPairList, bAllowImages, bStackAnno);
    }

    public static void showTestPlot(String[] args) throws IOException
    {
        String fileStr = "J:\\temp\\WaterQuality\\TestPlots\\V2260_WQ--0.h5";
        File ProfilePlotFile = new File(fileStr);

        String dssPathName = "Healdsburg to Dry Creek RR";
        SubdomainProfileRecords hdfResultsFile = new SubdomainProfileRecords(ProfilePlotFile, dssPathName);

        ProfileDataG2dObject profData = new ProfileDataG2dObject(hdfResultsFile, "");
        Vector profileDataVec = new Vector();
        profileDataVec.add(profData);
        Vector tempVec = new Vector();

        // Arguments follow the parent constructor: no parent frame, modal, one profile data
        // object, an empty annotation list, images not allowed and annotations stacked.
        ProfilePlotDialog2 profilePlotDialog = new ProfilePlotDialog2(null, "SJN", true, profileDataVec, tempVec, false, true);
        profilePlotDialog.setSize(750, 500);
        profilePlotDialog.setLocation(600, 600);

        profilePlotDialog.setVisible(true);
    }        
}
