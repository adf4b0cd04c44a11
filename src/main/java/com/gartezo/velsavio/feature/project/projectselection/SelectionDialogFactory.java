package com.gartezo.velsavio.feature.project.projectselection;

import com.gartezo.velsavio.feature.dialog.selection.SelectionDialog;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Builds a new SelectionDialog on every get() for the fragment being injected: the dialog shows in
 * the fragment's activity and hands the picked key back to the fragment.
 */
public final class SelectionDialogFactory implements Factory<SelectionDialog> {
  private final Provider<ProjectSelectionFragment> fragmentProvider;

  @Override
  public final SelectionDialog get() {
    final ProjectSelectionFragment fragment = fragmentProvider.get();
    return new SelectionDialog(fragment.getActivity(), fragment);
  }

  private SelectionDialogFactory(Provider<ProjectSelectionFragment> fragmentProvider) {
    assert fragmentProvider != null;
    this.fragmentProvider = fragmentProvider;
  }

  public static Factory<SelectionDialog> create(Provider<ProjectSelectionFragment> fragmentProvider) {
    return new SelectionDialogFactory(fragmentProvider);
  }
}
