/*
 * Holds one ContextWrapper passed to its package-private constructor.
 */
package com.privaria.project.browser.download;

import android.content.ContextWrapper;

public class ContextHolder
{
  ContextWrapper context;

  ContextHolder(ContextWrapper context)
  {
    this.context = context;
  }
}
