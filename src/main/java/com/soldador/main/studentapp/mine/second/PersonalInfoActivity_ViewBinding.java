/*
 * Binds PersonalInfoActivity's profile screen from a view tree. It fills the activity's fields
 * with the avatar image, the name input, and text and layout views for grade, school, birthday,
 * the wechat title and text, phone, sex and address, and it attaches click handlers to ten views.
 * Seven of the clickable views are also stored on the activity; the service text, title-left view
 * and submit button are bound only to the click method. Every handler forwards to the single
 * onViewClicked, which receives the clicked view and has to branch on its id. unbind clears all
 * twenty-one activity fields and then detaches the ten listeners kept in this class's View fields.
 */
package com.soldador.main.studentapp.mine.second;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.soldador.main.R;

import de.hdodenhof.circleimageview.CircleImageView;

public class PersonalInfoActivity_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and nulled first by unbind; a null value here is how a repeated unbind
   * is detected.
   */
  private PersonalInfoActivity target;

  /**
   * Each View field holds a view that got a click listener, kept only so unbind can detach it;
   * none is read anywhere else in this class.
   */
  private View gradeLinearView;

  private View schoolLinearView;

  private View wechatLinearView;

  private View avatarLinearView;

  private View birthdayLinearView;

  private View addressLinearView;

  private View jianliLinearView;

  private View serviceTvView;

  private View titleLeftView;

  private View submitBtnView;

  /**
   * The decor view covers the whole window, so every id below is looked up across the full
   * content, and the activity's content view must already be set.
   */
  public PersonalInfoActivity_ViewBinding(PersonalInfoActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Lookups run top to bottom, and the first missing id or wrong type throws IllegalStateException
   * from ButterKnife. Fields assigned before that point stay set, and no binding is returned that
   * could be unbound.
   */
  public PersonalInfoActivity_ViewBinding(final PersonalInfoActivity target, View source) {
    this.target = target;

    View view;
    target.tv_title_text = Utils.findRequiredViewAsType(source, R.id.tv_title_text, "field 'tv_title_text'", TextView.class);
    // The view must be a CircleImageView, not just an ImageView, or the type check fails.
    target.circle_iv_perfect = Utils.findRequiredViewAsType(source, R.id.circle_iv_perfect, "field 'circle_iv_perfect'", CircleImageView.class);
    target.etName = Utils.findRequiredViewAsType(source, R.id.student_name_et, "field 'etName'", EditText.class);
    target.top_name = Utils.findRequiredViewAsType(source, R.id.nick_name_tv, "field 'top_name'", TextView.class);
    target.tvGrade = Utils.findRequiredViewAsType(source, R.id.grade_tv, "field 'tvGrade'", TextView.class);
    target.soldadorNum = Utils.findRequiredViewAsType(source, R.id.soldador_num_tv, "field 'soldadorNum'", TextView.class);
    target.birthdayTv = Utils.findRequiredViewAsType(source, R.id.birthday_tv, "field 'birthdayTv'", TextView.class);
    target.wechatTitle = Utils.findRequiredViewAsType(source, R.id.wechat_title, "field 'wechatTitle'", TextView.class);
    target.wechatTv = Utils.findRequiredViewAsType(source, R.id.wechat_tv, "field 'wechatTv'", TextView.class);
    // The whole LinearLayout row is the click target; the text views inside the rows are bound
    // only as fields.
    view = Utils.findRequiredView(source, R.id.grade_linear, "field 'gradeLinear' and method 'onViewClicked'");
    target.gradeLinear = Utils.castView(view, R.id.grade_linear, "field 'gradeLinear'", LinearLayout.class);
    gradeLinearView = view;
    // DebouncingOnClickListener drops a click that comes before the previous click's reset has
    // run, so a fast double tap reaches onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.school_linear, "field 'schoolLinear' and method 'onViewClicked'");
    target.schoolLinear = Utils.castView(view, R.id.school_linear, "field 'schoolLinear'", LinearLayout.class);
    schoolLinearView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    target.schoolTv = Utils.findRequiredViewAsType(source, R.id.school_tv, "field 'schoolTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.wechat_linear, "field 'wechatLinear' and method 'onViewClicked'");
    target.wechatLinear = Utils.castView(view, R.id.wechat_linear, "field 'wechatLinear'", LinearLayout.class);
    wechatLinearView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.avatar_linear, "field 'avatarLinear' and method 'onViewClicked'");
    target.avatarLinear = Utils.castView(view, R.id.avatar_linear, "field 'avatarLinear'", LinearLayout.class);
    avatarLinearView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.birthday_linear, "field 'birthdayLinear' and method 'onViewClicked'");
    target.birthdayLinear = Utils.castView(view, R.id.birthday_linear, "field 'birthdayLinear'", LinearLayout.class);
    birthdayLinearView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    target.phone_tv = Utils.findRequiredViewAsType(source, R.id.phone_tv, "field 'phone_tv'", TextView.class);
    target.sex_tv = Utils.findRequiredViewAsType(source, R.id.sex_tv, "field 'sex_tv'", TextView.class);
    target.phone_ll = Utils.findRequiredViewAsType(source, R.id.phone_ll, "field 'phone_ll'", LinearLayout.class);
    target.addressTv = Utils.findRequiredViewAsType(source, R.id.address_tv, "field 'addressTv'", TextView.class);
    // The id, the activity field and this class's field carry three different names here:
    // address_ll, addressRl and addressLinearView.
    view = Utils.findRequiredView(source, R.id.address_ll, "field 'addressRl' and method 'onViewClicked'");
    target.addressRl = Utils.castView(view, R.id.address_ll, "field 'addressRl'", LinearLayout.class);
    addressLinearView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.jianli_ll, "field 'jianli_ll' and method 'onViewClicked'");
    target.jianli_ll = Utils.castView(view, R.id.jianli_ll, "field 'jianli_ll'", LinearLayout.class);
    jianliLinearView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    // From here on, the views are bound to the click method only, so unbind clears their listeners
    // but has no activity field to null.
    view = Utils.findRequiredView(source, R.id.service_tv, "method 'onViewClicked'");
    serviceTvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_title_left, "method 'onViewClicked'");
    titleLeftView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.submit_btn, "method 'onViewClicked'");
    submitBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
  }

  @Override
  public void unbind() {
    PersonalInfoActivity target = this.target;
    // Throws on a second call rather than clearing the bindings twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tv_title_text = null;
    target.circle_iv_perfect = null;
    target.etName = null;
    target.top_name = null;
    target.tvGrade = null;
    target.soldadorNum = null;
    target.birthdayTv = null;
    target.wechatTitle = null;
    target.wechatTv = null;
    target.gradeLinear = null;
    target.schoolLinear = null;
    target.schoolTv = null;
    target.wechatLinear = null;
    target.avatarLinear = null;
    target.birthdayLinear = null;
    target.phone_tv = null;
    target.sex_tv = null;
    target.phone_ll = null;
    target.addressTv = null;
    target.addressRl = null;
    target.jianli_ll = null;

    // Listeners are detached after the fields are cleared. Each anonymous handler captures the
    // activity, so removing it stops the views from keeping the activity reachable.
    gradeLinearView.setOnClickListener(null);
    gradeLinearView = null;
    schoolLinearView.setOnClickListener(null);
    schoolLinearView = null;
    wechatLinearView.setOnClickListener(null);
    wechatLinearView = null;
    avatarLinearView.setOnClickListener(null);
    avatarLinearView = null;
    birthdayLinearView.setOnClickListener(null);
    birthdayLinearView = null;
    addressLinearView.setOnClickListener(null);
    addressLinearView = null;
    jianliLinearView.setOnClickListener(null);
    jianliLinearView = null;
    serviceTvView.setOnClickListener(null);
    serviceTvView = null;
    titleLeftView.setOnClickListener(null);
    titleLeftView = null;
    submitBtnView.setOnClickListener(null);
    submitBtnView = null;
  }
}
