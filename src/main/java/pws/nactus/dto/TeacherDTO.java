package pws.nactus.dto;

import java.io.Serializable;
import java.util.Comparator;
import java.util.List;

/**
 * Answer of tutorsearch ({status, message, tutor[]}) and at the same time one tutor/institute row
 * of it. The row keys are those of {@link TutorProfileDTO}, so a row can be handed to
 * TutorProfileActivity as the "tutor" of a TutorProfileDTO.
 */
public class TeacherDTO implements Serializable {

    /**
     * Nearest first; rows without a known distance (and the null loading row) go last.
     */
    public static final Comparator<TeacherDTO> ace_COMPARATOR = new Comparator<TeacherDTO>() {
        @Override
        public int compare(TeacherDTO t1, TeacherDTO t2) {
            double d1 = t1 == null ? Double.MAX_VALUE : t1.getDistanceValue();
            double d2 = t2 == null ? Double.MAX_VALUE : t2.getDistanceValue();
            return Double.compare(d1, d2);
        }
    };

    private boolean status;
    private String message;
    private List<TeacherDTO> tutor;

    private String tutorId;
    private String role;
    private String name;
    private String email;
    private String mobile;
    private String gender;
    private String image;
    private String lat;
    private String lng;
    private String distance;
    private String experience;
    private String qualification;
    private String subject_teach;
    private String area;
    private String city;
    private String state;
    private String demo_class;
    private String parking;
    private float rating;

    public boolean isStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public List<TeacherDTO> getTutor() {
        return tutor;
    }

    public String getTutorId() {
        return tutorId;
    }

    public String getRole() {
        return role;
    }

    public String getName() {
        return name;
    }

    public String getEmail() {
        return email;
    }

    public String getMobile() {
        return mobile;
    }

    public String getGender() {
        return gender;
    }

    public String getImage() {
        return image;
    }

    public String getLat() {
        return lat;
    }

    public String getLng() {
        return lng;
    }

    public String getDistance() {
        return distance;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public String getExperience() {
        return experience;
    }

    public String getQualification() {
        return qualification;
    }

    public String getSubject_teach() {
        return subject_teach;
    }

    public String getArea() {
        return area;
    }

    public String getCity() {
        return city;
    }

    public String getState() {
        return state;
    }

    public String getDemo_class() {
        return demo_class;
    }

    public String getParking() {
        return parking;
    }

    public float getRating() {
        return rating;
    }

    /**
     * The leading number of {@code distance} (e.g. 2.4 for "2.4 Km"), or Double.MAX_VALUE when unknown.
     */
    public double getDistanceValue() {
        if (distance == null) {
            return Double.MAX_VALUE;
        }
        StringBuilder number = new StringBuilder();
        for (char c : distance.trim().toCharArray()) {
            if (Character.isDigit(c) || c == '.') {
                number.append(c);
            } else if (number.length() > 0) {
                break;
            }
        }
        try {
            return Double.parseDouble(number.toString());
        } catch (NumberFormatException e) {
            return Double.MAX_VALUE;
        }
    }
}
