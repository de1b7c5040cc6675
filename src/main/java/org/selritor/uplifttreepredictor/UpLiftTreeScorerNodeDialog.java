/*
 * Dialog for the uplift scorer that lets the user set the two flag values, each defaulting to "1".
 * The settings models use the same keys as UpLiftTreeScorerNodeModel, so the values typed here are
 * the ones the model loads and matches against the tree's class labels.
 */
package org.selritor.uplifttreepredictor;

import org.knime.core.node.defaultnodesettings.DefaultNodeSettingsPane;
import org.knime.core.node.defaultnodesettings.DialogComponentString;
import org.knime.core.node.defaultnodesettings.SettingsModelString;

public class UpLiftTreeScorerNodeDialog extends DefaultNodeSettingsPane {

    /**
     * New pane for configuring UpLiftTreeScorer node dialog.
     */
    protected UpLiftTreeScorerNodeDialog() {
        super();
        final SettingsModelString m_ContactTRUE = new SettingsModelString(UpLiftTreeScorerNodeModel.KEY_CONTACT_TRUE, "1");
        final SettingsModelString m_ResponseTRUE = new SettingsModelString(UpLiftTreeScorerNodeModel.KEY_RESPONSE_TRUE, "1");
        
        // Puts both text fields under one titled group. The first field edits the contact flag and
        // the second edits the response flag.
        createNewGroup("Set flag values ");
        addDialogComponent(new DialogComponentString(m_ContactTRUE,"Control group column flag "));
        addDialogComponent(new DialogComponentString(m_ResponseTRUE,"Target group column flag  "));
    }
}
