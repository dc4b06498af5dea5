package pws.nactus.dto;

import java.util.ArrayList;

/**
 * One type serves both as the whole response and as each option entry in its lists. An entry uses
 * only id and name.
 */
public class TeacherProfile {


    private boolean status;
    private ArrayList<TeacherProfile> teaching_style;
    private ArrayList<TeacherProfile> student_strengths;
    private ArrayList<TeacherProfile> profession;
    private ArrayList<TeacherProfile> subject;
    private ArrayList<TeacherProfile> tuition_place;
    private ArrayList<TeacherProfile> medium;
    private ArrayList<TutorCategoryDTO> Category;
    private String message;
    private String id;

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public String getMessage() {
        return message;
    }

    /**
     * False by default, so entries start unselected.
     */
    boolean selected=false;
    public ArrayList<TutorCategoryDTO> getCategory() {
        return Category;
    }



    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    private String name;

    public boolean isStatus() {
        return status;
    }

    public void setStatus(boolean status) {
        this.status = status;
    }

    public ArrayList<TeacherProfile> getTeaching_style() {
        return teaching_style;
    }

    public void setTeaching_style(ArrayList<TeacherProfile> teaching_style) {
        this.teaching_style = teaching_style;
    }

    /**
     * Builds a new list on every call: a prompt entry with id "0", then the stored entries. With 3
     * stored entries this returns 4. If nothing is stored it returns just the prompt. Adding to
     * the result does not change the stored field.
     */
    public ArrayList<TeacherProfile> getStudent_strengths() {
        TeacherProfile teacherProfile=new TeacherProfile();
        teacherProfile.setId("0");
        teacherProfile.setName("Maximum Strength Per Class");
        ArrayList<TeacherProfile> strengths=new ArrayList<>();
        strengths.add(teacherProfile);
        if (student_strengths != null) strengths.addAll(student_strengths);
        return strengths;
    }

    public void setStudent_strengths(ArrayList<TeacherProfile> student_strengths) {
        this.student_strengths = student_strengths;
    }

    public ArrayList<TeacherProfile> getSubject() {
        return subject;
    }

    public void setSubject(ArrayList<TeacherProfile> subject) {
        this.subject = subject;
    }

    public ArrayList<TeacherProfile> getTuition_place() {
        return tuition_place;
    }

    public void setTuition_place(ArrayList<TeacherProfile> tuition_place) {
        this.tuition_place = tuition_place;
    }

    public ArrayList<TeacherProfile> getMedium() {
        return medium;
    }

    public void setMedium(ArrayList<TeacherProfile> medium) {
        this.medium = medium;
    }

    /**
     * Same pattern as getStudent_strengths: a new list led by a prompt entry with id "0", then the
     * stored professions. A null field gives a one-entry list.
     */
    public ArrayList<TeacherProfile> getProfession() {
        TeacherProfile teacherProfile=new TeacherProfile();
        teacherProfile.setId("0");
        teacherProfile.setName("Current Profession");
        ArrayList<TeacherProfile> professions=new ArrayList<>();
        professions.add(teacherProfile);
        if (profession != null) professions.addAll(profession);
        return professions;
    }

    public void setProfession(ArrayList<TeacherProfile> profession) {
        this.profession = profession;
    }

    /**
     * This list is fixed and ignores all fields. The header has id "100", "Yes" has "1" and "No"
     * has "0". Here "0" is a real choice, unlike the prompt id "0" in the other getters, so code
     * matching by id must keep them apart.
     */
    public ArrayList<TeacherProfile> getParking()
    {
        ArrayList<TeacherProfile> teacherProfiles=new ArrayList<>();

        TeacherProfile teacherProfile0=new TeacherProfile();
        teacherProfile0.setId("100");
        teacherProfile0.setName("Whether Parking Available?");
        teacherProfiles.add(teacherProfile0);

        TeacherProfile teacherProfile1=new TeacherProfile();
        teacherProfile1.setId("1");
        teacherProfile1.setName("Yes");
        teacherProfiles.add(teacherProfile1);

        TeacherProfile teacherProfile2=new TeacherProfile();
        teacherProfile2.setId("0");
        teacherProfile2.setName("No");
        teacherProfiles.add(teacherProfile2);
        return teacherProfiles;
    }




}
