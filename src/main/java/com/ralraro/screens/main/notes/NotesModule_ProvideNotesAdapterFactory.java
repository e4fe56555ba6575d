/*
 * Adapts NotesModule.provideNotesAdapter to Dagger's Factory interface. get() is bound to one
 * stored module, while the static proxyProvideNotesAdapter works on any module passed in.
 */
package com.ralraro.screens.main.notes;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class NotesModule_ProvideNotesAdapterFactory implements Factory<NotesAdapter> {
  private final NotesModule module;

  public NotesModule_ProvideNotesAdapterFactory(NotesModule module) {
    this.module = module;
  }

  @Override
  public NotesAdapter get() {
    // A null adapter from the module becomes a NullPointerException with this message instead of
    // being returned.
    return Preconditions.checkNotNull(
        module.provideNotesAdapter(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static NotesModule_ProvideNotesAdapterFactory create(NotesModule module) {
    return new NotesModule_ProvideNotesAdapterFactory(module);
  }

  public static NotesAdapter proxyProvideNotesAdapter(NotesModule instance) {
    return Preconditions.checkNotNull(
        instance.provideNotesAdapter(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
